/*
 * Handles a forced logout for PushMessageReceiver: the inherited task runs against HospitalApi,
 * and its result is passed on as a logout reason. After the base handling, if
 * MessageManager.notifyCallbacks returns false, the conflict message is saved as the logout reason
 * with code 1.
 */
package com.talvetor.im.echat;

import android.content.Context;
import android.content.pm.PackageManager;

import com.talvetor.internet_hospital.R;
import com.talvetor.internet_hospital.common.push.message2.MessageManager;
import com.talvetor.internet_hospital.login.LogoutReasonStore;
import com.talvetor.internet_hospital.server.api.HospitalApi;
import com.talvetor.internet_hospital.server.exception.OperationFailedException;

class LogoutTask extends com.talvetor.internet_hospital.common.push.message2.LogoutTask {
	final PushMessageReceiver receiver;

	LogoutTask(PushMessageReceiver parent, Context context, HospitalApi stub) {
		super(context, stub);
		receiver = parent;
	}

	@Override
	protected void onSuccess(Object result) throws PackageManager.NameNotFoundException, OperationFailedException {
		// The result is cast to String, so any other result type fails with a ClassCastException
		// here.
		onLogoutResult((String) result);
	}

	@Override
	protected void onLogoutResult(String reason) throws PackageManager.NameNotFoundException, OperationFailedException {
		super.onLogoutResult(reason);
		MessageManager m = MessageManager.getInstance(context);
		if (!m.notifyCallbacks()) {
			LogoutReasonStore
					.saveLogoutReason(context, 1, context
							.getString(R.string.xmpp_error_conflict));
		}
	}

}
