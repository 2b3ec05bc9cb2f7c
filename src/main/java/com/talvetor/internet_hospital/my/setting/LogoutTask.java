/*
 * Logs out of the push client and the hospital API, then opens HomeActivity and finishes the
 * settings screen. doLogout always returns null, so onSuccess passes null on. onException also
 * opens HomeActivity and finishes, so the user leaves settings whether or not the logout calls
 * threw.
 */
package com.talvetor.internet_hospital.my.setting;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.talvetor.internet_hospital.base.DialogAsyncTask;
import com.talvetor.internet_hospital.home.HomeActivity;
import com.talvetor.internet_hospital.server.exception.OperationFailedException;

class LogoutTask extends DialogAsyncTask {

   

    @Override
    public Object call() {
        return doLogout();

    }

   

    @Override
    protected void onSuccess(Object result) throws PackageManager.NameNotFoundException, OperationFailedException {
        handleSuccess((String) result);
    }

    final SettingActivity activity;

    protected LogoutTask(SettingActivity activity, Activity context) {
        super(context);
        this.activity = activity;
    }

    public String doLogout() {
        // The push logout runs first; if it throws, mStub.logout is not reached.
        activity.pushClient.logout();
        activity.mStub.logout();
        return null;
    }

    protected void handleSuccess(String result) throws PackageManager.NameNotFoundException, OperationFailedException {
        super.onSuccess(result);
        activity.startActivity(new Intent(activity, HomeActivity.class));
        activity.finish();
    }

    @Override
    protected void onException(Exception e) {
        super.onException(e);
        activity.startActivity(new Intent(activity, HomeActivity.class));
        activity.finish();
    }

}
