/*
 * Checks the phone number and SMS code typed into FindPassWordActivity against the server with
 * request type 2. On success it calls the activity's updateViewState, which opens the reset
 * screen.
 */
package com.talvetor.internet_hospital.login.password;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.talvetor.internet_hospital.base.DialogAsyncTask;
import com.talvetor.internet_hospital.server.exception.OperationFailedException;

import org.json.JSONException;

class VerifyCodeTask extends DialogAsyncTask {
    final FindPassWordActivity activity;

    @Override
    public Object call() throws OperationFailedException, JSONException {
        return initDialog();
    }

    @Override
    protected void onSuccess(Object result) throws PackageManager.NameNotFoundException,
            OperationFailedException {
        handleResult((String) result);
    }

    protected VerifyCodeTask(FindPassWordActivity activity,Activity context) {
        super(context);
        this.activity = activity;
    }

    public String initDialog() throws OperationFailedException, JSONException {
        // Phone and code are read from the activity's fields when initDialog runs, not captured in
        // the constructor, so they reflect the fields' text at that moment.
        activity.mStub.verifyCheckCode(activity.phoneNumber.getText().toString().trim(),
                activity.codeInput.getText().toString().trim(), 2);
        return null;
    }

    protected void handleResult(String result) throws PackageManager.NameNotFoundException,
            OperationFailedException {
        super.onSuccess(result);
        activity.updateViewState();
    }

}
