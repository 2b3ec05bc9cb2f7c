/*
 * Logout task started by TimeoutReceiver. After the base LogoutTask handles the result, it either
 * returns to the home screen or shows the timeout message, and if the logout fails it still shows
 * the message.
 */
package com.talvetor.internet_hospital.logintimeout;

import android.content.Context;
import android.content.pm.PackageManager;

import com.talvetor.internet_hospital.common.push.message2.LogoutTask;
import com.talvetor.internet_hospital.server.api.HospitalApi;
import com.talvetor.internet_hospital.server.exception.OperationFailedException;

class LoginTimeoutTask extends LogoutTask {

	final TimeoutReceiver receiver;
	final int code;
	final String message;

	LoginTimeoutTask(TimeoutReceiver receiver, Context context,
			HospitalApi stub, int code, String message) {
		super(context, stub);
		this.receiver = receiver;
		this.code = code;
		this.message = message;
	}

	@Override
	protected void onSuccess(Object result) throws PackageManager.NameNotFoundException,
			OperationFailedException {
		// The result is cast to String and passed on as the device token.
		onLogoutResult((String) result);
	}

	@Override
	protected void onLogoutResult(String deviceToken)
			throws PackageManager.NameNotFoundException, OperationFailedException {
		super.onLogoutResult(deviceToken);
		// Shows no dialog and starts no screen once the activity is finishing; onException uses
		// the same guard.
		if (!receiver.owner.activity.isFinishing()) {
			// Code -4 goes home directly with that code; every other code, including the default
			// -1, shows the message dialog.
			if (code == -4) {
				receiver.owner.goHome(code);
			} else {
				receiver.owner.showDialog(message);
			}
		}
	}

	@Override
	protected void onException(Exception e) {
		if (!receiver.owner.activity.isFinishing()) {
			receiver.owner.showDialog(message);
		}
	}

}
