/*
 * Passes location results to the area picker. Raw location fixes are ignored, and a resolved city
 * is handed to the activity's area fragment through updateLocationCity.
 */
package com.talvetor.internet_hospital.visvit.city;

import com.baidu.location.BDLocation;
import com.talvetor.internet_hospital.callback.LocationCallback;

class CityLocationCallback implements LocationCallback {
    final CurrentAreaChooseActivity activity;

    CityLocationCallback(CurrentAreaChooseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLocationReceived(BDLocation location) {
    }

    @Override
    public void onCityResolved(CityEntity city) {
        // This needs areaFragment to be set, which onCreate does before it starts location.
        activity.areaFragment.updateLocationCity(city);
    }
}
