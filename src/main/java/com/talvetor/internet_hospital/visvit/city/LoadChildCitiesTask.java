/*
 * Loads the cities of one province and hands them to the fragment's detail list. The province is
 * taken from the fragment's mGenCity at the position given to the constructor, so provinces must
 * already be loaded, and its area id goes to getCitiesByProvince. On success, DialogAsyncTask's
 * own handling runs first, then onGetChildCitySuccess builds the detail list using the same
 * position.
 */
package com.talvetor.internet_hospital.visvit.city;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.talvetor.internet_hospital.base.DialogAsyncTask;
import com.talvetor.internet_hospital.server.exception.OperationFailedException;

import java.util.List;

import org.json.JSONException;

class LoadChildCitiesTask extends DialogAsyncTask {
    final CurrentAreaChooseFragment fragment;
    private int parentPosition;

    @Override
    public Object call() throws OperationFailedException, JSONException {
        return initDialog();
    }

    @Override
    protected void onSuccess(Object t) throws PackageManager.NameNotFoundException, OperationFailedException {
        onChildCitiesLoaded((List<CityEntity>)t);
    }

    protected LoadChildCitiesTask(CurrentAreaChooseFragment fragment, Activity hostActivity, int parentPosition) {
        super(hostActivity);
        this.fragment = fragment;
        this.parentPosition = parentPosition;
    }

    public List<CityEntity> initDialog() throws OperationFailedException, JSONException {
        // A position outside mGenCity throws IndexOutOfBoundsException before any request is made.
        CityEntity city = fragment.mGenCity.get(parentPosition);
        return fragment.mStub.getCitiesByProvince(city.getAreaId());
    }

    protected void onChildCitiesLoaded(List<CityEntity> t) throws PackageManager.NameNotFoundException,
        OperationFailedException {
        super.onSuccess(t);
        fragment.onGetChildCitySuccess(t, parentPosition);
    }
}
