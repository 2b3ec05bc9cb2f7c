/*
 * Sends a password reset for a phone number, SMS code and new password on behalf of
 * ResetPwdActivity, and lets that activity finish on success. The request goes through the
 * activity's injected mStub, so the activity must be created and injected before execute is
 * called.
 */
package com.talvetor.internet_hospital.login.password;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.talvetor.internet_hospital.base.DialogAsyncTask;
import com.talvetor.internet_hospital.server.exception.OperationFailedException;

import org.json.JSONException;

class ResetPasswordTask extends DialogAsyncTask {
    private final String phone;
    private final String newPwd;
    private final String code;
    final ResetPwdActivity activity;

    @Override
    public Object call() throws OperationFailedException, JSONException {
        return initDialog();
    }

    @Override
    protected void onSuccess(Object result) throws PackageManager.NameNotFoundException,
            OperationFailedException {
        handleResult((String) result);
    }

    protected ResetPasswordTask(ResetPwdActivity activity,
            Activity context, String phone, String newPwd, String code) {
        super(context);
        this.activity = activity;
        this.phone = phone;
        this.newPwd = newPwd;
        this.code = code;
    }

    public String initDialog() throws OperationFailedException, JSONException {
        // The API takes the code before newPwd, while the constructor takes newPwd before the
        // code.
        activity.mStub.resetPassword(phone, code, newPwd);
        return null;
    }

    protected void handleResult(String result) throws PackageManager.NameNotFoundException,
            OperationFailedException {
        super.onSuccess(result);
        activity.onResetSuccess();
    }
}
