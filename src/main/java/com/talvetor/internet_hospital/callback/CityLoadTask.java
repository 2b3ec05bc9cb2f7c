/*
 * Fetches the city list for LocationManager when the application has none cached. call asks
 * HospitalApi for cities by the located city name. onSuccess adds a non-empty result to the
 * application's list, then runs matchCurrentCity. A null or empty result skips the add but still
 * runs matching against the unchanged list.
 */
package com.talvetor.internet_hospital.callback;

import android.content.Context;
import android.content.pm.PackageManager;

import com.talvetor.internet_hospital.server.exception.OperationFailedException;
import com.talvetor.internet_hospital.visvit.city.CityEntity;

import java.util.ArrayList;

import org.json.JSONException;

import roboguice.util.RoboAsyncTask;

class CityLoadTask extends RoboAsyncTask {
    final LocationManager manager;
    private String cityName;

    protected CityLoadTask(LocationManager locationManager, Context context, String cityName) {
        super(context);
        manager = locationManager;
        this.cityName = cityName;
    }

    @Override
    public Object call() throws OperationFailedException, JSONException {
        return fetchCities();
    }

    @Override
    protected void onSuccess(Object data) throws Exception {
        handleCities((ArrayList<CityEntity>) data);
    }

    public ArrayList<CityEntity> fetchCities() throws OperationFailedException, JSONException {
        return manager.apiService.getCitiesByName(cityName);
    }

    protected void handleCities(ArrayList<CityEntity> cityList) throws Exception {
        super.onSuccess(cityList);

        if (cityList != null && cityList.size() > 0) {
            // manager.app was set by loadCities before this task started, so it is never null
            // here.
            manager.app.addCities(cityList);
        }

        manager.matchCurrentCity();

    }
}
