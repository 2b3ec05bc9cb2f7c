/*
 * Signs in and loads the user's profile, then hands the result back to LoginActivity. The
 * PersonalInfo that initDialog returns through call() reaches onSuccess, which passes it to
 * onLoginResult.
 */
package com.talvetor.internet_hospital.login;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.talvetor.internet_hospital.base.DialogAsyncTask;
import com.talvetor.internet_hospital.common.paging.MessageStore;
import com.talvetor.internet_hospital.entity.PersonalInfo;
import com.talvetor.internet_hospital.server.exception.OperationFailedException;
import com.talvetor.internet_hospital.util.DeviceIdUtils;

import org.json.JSONException;

class LoginTask extends DialogAsyncTask {
    private String account;
    private String password;
    private String deviceId;
    final LoginActivity activity;

    @Override
    public Object call() throws OperationFailedException, JSONException {
        return this.initDialog();
    }

    @Override
    protected void onSuccess(Object result) throws PackageManager.NameNotFoundException, OperationFailedException {
        this.onLoginResult((PersonalInfo) result);
    }

    protected LoginTask(LoginActivity sd_activity, Activity context, String account, String password) {
        super(context);
        this.activity = sd_activity;
        this.account = account;
        this.password = password;
        // The device id is read once, at construction, and sent with the login request.
        this.deviceId = DeviceIdUtils.getDeviceId(context);
        this.context = context;
    }

    public PersonalInfo initDialog() throws OperationFailedException, JSONException {
        // login must finish before getPersonalInfo is called. If either call throws, none of
        // the success steps run.
        this.activity.stub.login(this.account, this.password, this.deviceId);
        // onSuccess receives getPersonalInfo's result, not login's.
        return this.activity.stub.getPersonalInfo(true);
    }

    protected void onLoginResult(PersonalInfo result) throws PackageManager.NameNotFoundException, OperationFailedException {
        // The profile is stored on the application and the name saved before onLoginSuccess, which
        // may finish the activity.
        super.onSuccess(result);
        this.activity.app.savePersonalInfo(result);
        this.activity.saveUsername(result.loginName);
        this.activity.onLoginSuccess(result);
        try {
            // Any exception from MessageStore setup is printed and not rethrown, so the login
            // still completes.
            MessageStore.getInstance(this.context);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
