/*
 * Callback for LocationManager results: the raw location fix and the city entity it resolves to.
 */
package com.talvetor.internet_hospital.callback;

import com.baidu.location.BDLocation;
import com.talvetor.internet_hospital.visvit.city.CityEntity;

public interface LocationCallback {

    public void onLocationReceived(BDLocation location);

    public void onCityResolved(CityEntity city);

}
