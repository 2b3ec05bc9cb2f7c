/*
 * A DialogAsyncTask that fetches the province list through the fragment's mStub in call() and, on
 * success, passes the list to fragment.onGetCitySuccess after the superclass's onSuccess has run.
 */
package com.talvetor.internet_hospital.visvit.city;

import android.content.Context;
import android.content.pm.PackageManager;

import com.talvetor.internet_hospital.base.DialogAsyncTask;
import com.talvetor.internet_hospital.server.exception.OperationFailedException;

import java.util.List;

/**
 * Loads the province list (type 0) and gives it to the fragment.
 */
class CityListTask extends DialogAsyncTask<List<CityEntity>> {
    final CurrentAreaChooseFragment fragment;

    CityListTask(CurrentAreaChooseFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    public List<CityEntity> call() throws Exception {
        // Type 0 asks for the top level of areas, the provinces.
        return fragment.mStub.getProvinceList(0);
    }

    @Override
    protected void onSuccess(List<CityEntity> cities) throws PackageManager.NameNotFoundException,
        OperationFailedException {
        super.onSuccess(cities);
        fragment.onGetCitySuccess(cities);
    }
}
