/*
 * Ties an activity to login-timeout broadcasts. TimeoutReceiver reacts to them and
 * LoginTimeoutTask performs the logout. This class then either goes straight to HomeActivity or
 * shows a non-cancelable dialog whose button goes there.
 */
package com.talvetor.internet_hospital.logintimeout;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.talvetor.internet_hospital.R;
import com.talvetor.internet_hospital.common.push.message2.MessageManager;
import com.talvetor.internet_hospital.home.HomeActivity;
import com.talvetor.internet_hospital.server.api.HospitalApi;

/**
 * 登录超时处理，调用register()注册广播接收，调用unregister()注销
 */
public class LoginTimeoutHandler {

	Activity activity;
	final HospitalApi stub;
	private final TimeoutReceiver receiver = new TimeoutReceiver(this);
	private final MessageManager pushManager;

	public LoginTimeoutHandler(Activity activity, HospitalApi stub) {
		this.activity = activity;
		this.stub = stub;
		this.pushManager = MessageManager.getInstanceWithSession(activity, stub);
	}

	public void register() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("broadcast_login_timeout");
		// RECEIVER_NOT_EXPORTED exists from API 33 and lets only this app's broadcasts reach the
		// receiver; older versions use the overload without flags.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			activity.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			activity.registerReceiver(receiver, intentFilter);
		}
	}

	public void unregister() {
		activity.unregisterReceiver(receiver);
	}

	public void showDialog(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(R.string.information)
				.setMessage(message)
				.setNegativeButton(R.string.sure, new HomeClickListener(this))
				.setCancelable(false).create();
		builder.show();
	}

	/**
	 * CLEAR_TOP finishes activities above an existing HomeActivity; the errorCode extra carries -2
	 * from the dialog button, or the code passed by LoginTimeoutTask.
	 */
	void goHome(int code) {
        Intent intent = new Intent(activity,HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("errorCode", code);
        activity.startActivity(intent);
	}
	
}
