/*
 * Waits for message 11, which scheduleTimeout posts with a one-minute delay, and then ends the
 * invitation through onTimeout.
 */
package com.talvetor.internet_hospital.consult.video;

import android.os.Handler;
import android.os.Message;

class TimeoutHandler extends Handler {
    final ChatVideoInvitationActivity activity;

    TimeoutHandler(ChatVideoInvitationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 11) {
            activity.onTimeout();
        }
    }
}
