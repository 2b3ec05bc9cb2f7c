/*
 * Loads the hospitals of the region chosen in AddHospitalActivity and opens its picker. call()
 * delegates to initDialog, which sends provinceName, cityName and districtName. onSuccess casts
 * the result and hands it to showHospitals, which branches on the list size.
 */
package com.talvetor.internet_hospital.visvit;

import android.content.Context;
import android.content.pm.PackageManager;

import com.talvetor.internet_hospital.base.DialogAsyncTask;
import com.talvetor.internet_hospital.entity.HospitalBrief;
import com.talvetor.internet_hospital.server.exception.OperationFailedException;
import com.talvetor.internet_hospital.util.ToastUtils;

import java.util.ArrayList;

import org.json.JSONException;

class LoadHospitalsTask extends DialogAsyncTask {

    final AddHospitalActivity activity;

    protected LoadHospitalsTask(AddHospitalActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    public ArrayList<HospitalBrief> initDialog() throws OperationFailedException, JSONException {
        // The region fields are read here, when the request is made, not when the task is
        // constructed; null names are passed to getHospitalList unchanged.
        return activity.stub.getHospitalList(this.activity.provinceName, this.activity.cityName, this.activity.districtName);
    }

    protected void showHospitals(ArrayList<HospitalBrief> list) throws PackageManager.NameNotFoundException, OperationFailedException {
        // The base success handling runs before the toast or the picker.
        super.onSuccess(list);
        // An empty list only shows a toast and leaves the current display as it is. A non-empty
        // list goes to showHospitalPicker. A null list would throw here.
        if (list.size() == 0) {
            ToastUtils.showToast(this.activity, "该地区暂无支持医院");
        } else {
            this.activity.showHospitalPicker(list);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onSuccess(Object result)
            throws PackageManager.NameNotFoundException,
            OperationFailedException {
        // The cast relies on getHospitalList returning ArrayList<HospitalBrief>.
        showHospitals((ArrayList<HospitalBrief>) result);
    }

    @Override
    public Object call() throws OperationFailedException, JSONException {
        return initDialog();
    }
}
