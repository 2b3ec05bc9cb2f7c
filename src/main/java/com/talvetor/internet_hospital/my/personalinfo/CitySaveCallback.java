/*
 * Bridges CityResolveTask to PersonalInfoActivity by passing the resolved city to saveCity, so it
 * is stored in shared preferences.
 */
package com.talvetor.internet_hospital.my.personalinfo;

import com.talvetor.internet_hospital.visvit.city.CityEntity;

class CitySaveCallback implements CityResolveCallback {
    final PersonalInfoActivity activity;

    CitySaveCallback(PersonalInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCityResolved(CityEntity city) {
        activity.saveCity(city);
    }
}
