/*
 * Binds a visit card number to the hospital picked in AddHospitalActivity and closes that screen
 * once the server accepts it. call() delegates to initDialog for the request. onSuccess casts the
 * result to String for handleBindResult, which runs the base success handling, shows a toast and
 * finishes the activity.
 */
package com.talvetor.internet_hospital.visvit;

import android.content.Context;
import android.content.pm.PackageManager;

import com.talvetor.internet_hospital.base.DialogAsyncTask;
import com.talvetor.internet_hospital.server.exception.OperationFailedException;
import com.talvetor.internet_hospital.util.ToastUtils;

import org.json.JSONException;

class BindCardTask extends DialogAsyncTask {

    final AddHospitalActivity activity;

    protected BindCardTask(AddHospitalActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    public String initDialog() throws OperationFailedException, JSONException {
        // A null selectedHospital throws here, so HospitalPickListener must have set it first. The
        // card text is trimmed, so " 123 " is sent as "123".
        return activity.stub.bindHospitalCard(activity.selectedHospital.hospId, activity.jiuzhenNumEt.getText().toString().trim());
    }

    protected void handleBindResult(String result) throws PackageManager.NameNotFoundException, OperationFailedException {
        super.onSuccess(result);
        ToastUtils.showToast(activity, "关联就诊卡成功");
        activity.finish();
    }

    @Override
    protected void onSuccess(Object result)
            throws PackageManager.NameNotFoundException,
            OperationFailedException {
        handleBindResult((String)result);
    }

    @Override
    public Object call() throws OperationFailedException, JSONException {
        return initDialog();
    }
}
