/*
 * Verifies a phone number and SMS code for sign-up with request type 1. On success it moves from
 * SignUpActivity to SignUpConfirmActivity with the same phone and code. Both values are captured
 * at construction, so edits made while the request runs do not change what is sent or forwarded.
 */
package com.talvetor.internet_hospital.login.regist;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.talvetor.internet_hospital.base.DialogAsyncTask;
import com.talvetor.internet_hospital.server.exception.OperationFailedException;

import org.json.JSONException;

class SendCodeTask extends DialogAsyncTask {
    final SignUpActivity activity;
    private String phone;
    private String code;

    @Override
    public Object call() throws OperationFailedException, JSONException {
        return initDialog();
    }

    @Override
    protected void onSuccess(Object result) throws PackageManager.NameNotFoundException,
            OperationFailedException {
        handleResult((String) result);
    }

    protected SendCodeTask(SignUpActivity activity,Activity context, String phone, String code) {
        super(context);
        this.activity = activity;
        this.phone = phone;
        this.code = code;
    }

    public String initDialog() throws OperationFailedException, JSONException {
        activity.mStub.verifyCheckCode(phone, code, 1);
        return null;
    }

    protected void handleResult(String result) throws PackageManager.NameNotFoundException,
            OperationFailedException {
        super.onSuccess(result);
        activity.startActivity(SignUpConfirmActivity.newIntent(activity, phone, code));
        // Finishing SignUpActivity keeps Back from returning to the code screen once the code is
        // accepted.
        activity.finish();
    }
}
