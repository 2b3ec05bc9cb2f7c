/*
 * Runs logout off the UI thread. call() logs out through the given HospitalApi and then closes the
 * MessageManager's store and chat connection, and the result reaches the UI thread through
 * onSuccess. Failures in the MessageManager step are swallowed, so the task still succeeds. A
 * failure thrown by the server logout ends the task before that step runs.
 */
package com.talvetor.internet_hospital.common.push.message2;

import android.content.Context;
import android.content.pm.PackageManager;

import com.talvetor.internet_hospital.server.api.HospitalApi;
import com.talvetor.internet_hospital.server.exception.OperationFailedException;

import roboguice.util.RoboAsyncTask;

public class LogoutTask extends RoboAsyncTask {

    private final HospitalApi session;
    
    protected LogoutTask(Context context, HospitalApi session) {
        super(context);
        this.session = session;
    }

    @Override
    public Object call() {
        return performLogout();
    }

    @Override
    protected void onSuccess(Object t) throws PackageManager.NameNotFoundException, OperationFailedException {
        onLogoutResult((String) t);
    }

    public String performLogout() {
        session.logout();

        try {
            MessageManager.getInstance(context).logout();
        } catch (Exception e) {
        }

        // Always null, so onSuccess and onLogoutResult receive null.
        return null;
    }
    
    protected void onLogoutResult(String result) throws PackageManager.NameNotFoundException, OperationFailedException {
        // RoboAsyncTask.onSuccess declares Exception, which this hook's throws clause does not allow.
        try {
            super.onSuccess(result);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

}
