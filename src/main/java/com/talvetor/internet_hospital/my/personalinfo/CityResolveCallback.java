/*
 * Callback that receives a city entity once its ids have been resolved.
 */
package com.talvetor.internet_hospital.my.personalinfo;

import com.talvetor.internet_hospital.visvit.city.CityEntity;

public interface CityResolveCallback {
    void onCityResolved(CityEntity city);
}
