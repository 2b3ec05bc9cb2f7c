/*
 * Starts a LocationClient and turns a fix that names a city into a CityEntity for a
 * LocationCallback. startLocation stores the callback and API, then starts the client.
 * LocationReceiver handles each fix and stops the client once a city is known. The fields are
 * package-visible and shared with LocationReceiver and CityLoadTask.
 */
package com.talvetor.internet_hospital.callback;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.talvetor.internet_hospital.application.GuahaoApplication;
import com.talvetor.internet_hospital.server.api.HospitalApi;
import com.talvetor.internet_hospital.visvit.city.CityEntity;

public class LocationManager {

    private Context context;
    LocationClient locationClient;
    LocationCallback callback;
    HospitalApi apiService;
    String cityName;
    GuahaoApplication app;

    /**
     * Defaults to city-list mode, in which the callback gets only onCityResolved.
     */
    public void startLocation(Activity activity, LocationCallback callback, HospitalApi apiService) {
        startLocation(activity, callback, apiService, true);
    }

    public void startLocation(Activity activity, LocationCallback callback,
                              HospitalApi apiService, boolean isGetCitys) {
        this.callback = callback;
        this.apiService = apiService;

        // A null callback logs and returns before any client starts. callback and apiService are
        // still overwritten.
        if (callback == null) {
            Log.i("LocationManager", "定位城市是传入监听器为null,定位无效");
            return;
        } else {
            this.context = activity.getApplicationContext();
            startLocationClient(activity.getApplicationContext(), isGetCitys);
        }
    }

    private void startLocationClient(Context context, boolean isGetCitys) {
        locationClient = new LocationClient(context);
        locationClient.registerLocationListener(new LocationReceiver(this, isGetCitys));
        LocationClientOption option = new LocationClientOption();
        option.setTimeOut(5000);
        option.setOpenGps(true);
        option.setAddrType("all");
        option.setCoorType("bd09ll");
        // A scan span of 5000 ms keeps fixes coming until LocationReceiver stops the client.
        option.setScanSpan(5000);
        option.disableCache(true);
        option.setPoiNumber(5);
        option.setPoiDistance(1000);
        option.setPoiExtraInfo(true);

        locationClient.setLocOption(option);
        locationClient.start();
        locationClient.requestLocation();
    }

    /**
     * Needs context from startLocation and cityName from the receiver. A non-empty cached list is
     * matched at once. An empty list makes CityLoadTask fetch cities, and that task runs
     * matchCurrentCity itself when it finishes.
     */
    final void loadCities() {
        app = (GuahaoApplication) this.context.getApplicationContext();
        if (app.getCityList().size() == 0) {
            new CityLoadTask(this, this.context, cityName).execute();
        } else {
            matchCurrentCity();
        }
    }

    /**
     * Prefix match on the located name: a cityName of "AB" matches an entry named "A". Only the
     * first match in list order is marked local and reported; with no match, the callback is never
     * called.
     */
    final void matchCurrentCity() {
        for (CityEntity city : app.getCityList()) {
            if (cityName.startsWith(city.getAreaName())) {
                city.setLocal(true);
                callback.onCityResolved(city);
                break;
            }
        }
    }
}
