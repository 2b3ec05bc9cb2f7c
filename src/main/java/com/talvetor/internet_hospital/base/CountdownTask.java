/*
 * Timer task that, on each tick, posts a CountdownUpdater to the UI thread, since views may only
 * be changed there.
 */
package com.talvetor.internet_hospital.base;

import java.util.TimerTask;

class CountdownTask extends TimerTask {

    final VerifyPhoneActivity activity;

    CountdownTask(VerifyPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new CountdownUpdater(this));
    }

}
