/*
 * Runs the welcome pause in the background. call sleeps 1400 ms in loadData and returns an empty
 * string. onSuccess passes that string to handleResult, which calls checkStorage on the activity
 * to open the home screen. If the sleep is interrupted or any step throws, onException shows a
 * toast with the error message and finishes the welcome activity.
 */
package com.talvetor.internet_hospital;

import android.content.Context;
import android.content.pm.PackageManager;

import com.google.inject.Inject;
import com.talvetor.internet_hospital.server.api.HospitalApi;
import com.talvetor.internet_hospital.server.exception.ExceptionMessages;
import com.talvetor.internet_hospital.server.exception.OperationFailedException;
import com.talvetor.internet_hospital.util.ToastUtils;

import roboguice.util.RoboAsyncTask;

class WelcomeLoadTask extends RoboAsyncTask {
    final WelcomeActivity welcomeActivity;
    @Inject
    private HospitalApi mStub;

    protected WelcomeLoadTask(WelcomeActivity activity, Context context) {
        super(context);
        welcomeActivity = activity;
    }

    @Override
    public Object call() throws InterruptedException {
        return loadData();
    }

    @Override
    protected void onSuccess(Object data) throws Exception {
        handleResult((String) data);
    }

    public String loadData() throws InterruptedException {

        // A period of zero or less skips the sleep, and the task succeeds at once with the empty
        // string.
        final long WELCOME_LOADING_PERIOD = 1400;
        if (WELCOME_LOADING_PERIOD > 0)
            Thread.sleep(WELCOME_LOADING_PERIOD);
        return "";
    }

    protected void handleResult(String result) throws Exception {

        super.onSuccess(result);
        // Opens HomeActivity and finishes the welcome screen. This is reached only when loadData
        // returned normally.
        welcomeActivity.checkStorage();

    }

    @Override
    protected void onException(Exception e) {
        super.onException(e);
        ToastUtils.showToast(welcomeActivity, ExceptionMessages.getErrorMessage(e));
        welcomeActivity.finish();
    }
}
