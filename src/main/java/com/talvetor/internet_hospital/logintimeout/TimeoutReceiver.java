/*
 * Receives the login-timeout broadcast and reads its message and code, with the code defaulting to
 * -1 when absent. It starts a LoginTimeoutTask only when the API reports a logged-in session.
 */
package com.talvetor.internet_hospital.logintimeout;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class TimeoutReceiver extends BroadcastReceiver {

	final LoginTimeoutHandler owner;

	TimeoutReceiver(LoginTimeoutHandler owner) {
		this.owner = owner;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Log.d("LoginTimeoutBroadcast", action);
		if (action.equals("broadcast_login_timeout")) {
			String message = intent.getStringExtra("message");
			int code = intent.getIntExtra("code", -1);
			// When the user is already logged out there is nothing to log out, so the broadcast is
			// only logged.
			if (!owner.stub.isLoggedIn()) {
				Log.d("LoginTimeoutBroadcast",
						"broadcast_login_timeout" + message
								+ code);
				return;
			}
			new LoginTimeoutTask(this, owner.activity, owner.stub, code,
					message).execute();
		}
	}

}
