/*
 * Timer task that closes the back-press exit window by clearing HomeActivity's pending flag and
 * marking it timed out.
 */
package com.talvetor.internet_hospital.home;

import java.util.TimerTask;

class ExitResetTask extends TimerTask{
	final HomeActivity activity;
	
	ExitResetTask(HomeActivity activity){
        this.activity = activity;
    }

	@Override
	public void run() {
		activity.exitPending = false;
		activity.exitTimedOut = true;
	}
	
}
