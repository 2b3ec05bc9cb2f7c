/*
 * Handles each location fix for LocationManager and ignores fixes that carry no city. When
 * cityOnly is true, it stores the city name, stops the client and hands matching to loadCities.
 * Otherwise it builds a CityEntity from the fix's city and province, reports both that entity and
 * the raw fix to the callback, then stops the client.
 */
package com.talvetor.internet_hospital.callback;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.talvetor.internet_hospital.visvit.city.CityEntity;

class LocationReceiver implements BDLocationListener {

    final LocationManager manager;
    private boolean cityOnly = false;

    public LocationReceiver(LocationManager locationManager, boolean isGetCitys) {
        this.manager = locationManager;
        this.cityOnly = isGetCitys;
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        if (location.getCity() != null) {
            if (cityOnly) {
                manager.cityName = location.getCity();
                manager.locationClient.stop();
                manager.loadCities();
            } else {
                CityEntity city = new CityEntity();
                city.setAreaName(location.getCity());
                city.setProvinceName(location.getProvince());
                manager.callback.onCityResolved(city);
                manager.callback.onLocationReceived(location);
                manager.locationClient.stop();
            }
        }
    }

    @Override
    public void onReceivePoi(BDLocation bdLocation) {

    }
}
