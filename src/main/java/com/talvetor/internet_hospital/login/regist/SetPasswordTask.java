/*
 * Completes registration by sending the phone number and check code held by SignUpConfirmActivity
 * together with the chosen password. On success it shows a toast and opens the login screen,
 * passing the phone number and new password to LoginActivity.createIntentWithAccount.
 */
package com.talvetor.internet_hospital.login.regist;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.talvetor.internet_hospital.base.DialogAsyncTask;
import com.talvetor.internet_hospital.login.LoginActivity;
import com.talvetor.internet_hospital.server.exception.OperationFailedException;
import com.talvetor.internet_hospital.util.ToastUtils;

import org.json.JSONException;

class SetPasswordTask extends DialogAsyncTask {
    final SignUpConfirmActivity activity;
    private String newPwd;

    @Override
    public Object call() throws OperationFailedException, JSONException {
        return initDialog();
    }

    @Override
    protected void onSuccess(Object result) throws PackageManager.NameNotFoundException,
            OperationFailedException {
        handleResult((String) result);
    }

    public SetPasswordTask(SignUpConfirmActivity activity, Activity context, String newPwd) {
        super(context);
        this.activity = activity;
        this.newPwd = newPwd;
    }

    public String initDialog() throws OperationFailedException, JSONException {
        // phone and checkCode come from the intent extras read in the activity's onCreate, so they
        // are null if the activity was started without those extras.
        activity.mStub.register(activity.phone, newPwd, activity.checkCode);
        return null;
    }

    protected void handleResult(String result) throws PackageManager.NameNotFoundException,
            OperationFailedException {
        super.onSuccess(result);
        ToastUtils.showToast(context, "注册成功");
        activity.startActivity(LoginActivity.createIntentWithAccount(
                activity, activity.phone, newPwd));
        // Finishing removes the password screen so that Back does not return to it after
        // registration.
        activity.finish();
    }
}
