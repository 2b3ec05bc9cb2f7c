/*
 * Starts a new WelcomeLoadTask for the held WelcomeActivity on every message it gets, whatever the
 * message's code or contents.
 */
package com.talvetor.internet_hospital;

import android.os.Handler;
import android.os.Message;

class WelcomeHandler extends Handler {
    final WelcomeActivity activity;

    WelcomeHandler(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        new WelcomeLoadTask(activity, activity).execute();
    }
}
