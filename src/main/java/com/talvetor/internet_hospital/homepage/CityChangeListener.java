/*
 * Location callback that ignores raw location fixes and, once a city is resolved, stores it on the
 * fragment and in the application's user data.
 */
package com.talvetor.internet_hospital.homepage;

import com.baidu.location.BDLocation;
import com.talvetor.internet_hospital.application.GuahaoApplication;
import com.talvetor.internet_hospital.callback.LocationCallback;
import com.talvetor.internet_hospital.visvit.city.CityEntity;

class CityChangeListener implements LocationCallback {


    final HomePageFragment fragment;

    CityChangeListener(HomePageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLocationReceived(BDLocation bdLocation) {

    }

    @Override
    public void onCityResolved(CityEntity cityEntity) {
        // The fragment field is set first because the next line reads it back to write the city
        // into the GuahaoApplication user data; mApp must be a GuahaoApplication or the cast
        // throws.
        fragment.mCityEntity = cityEntity;
        ((GuahaoApplication) fragment.mApp).getUserData().setCity(fragment.mCityEntity);
    }

}
