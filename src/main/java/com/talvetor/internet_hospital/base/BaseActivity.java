/*
 * Base activity that, while started, listens for login-timeout broadcasts and push messages, and
 * reports resume and pause events with the app's channel to StatService. onStart builds a fresh
 * LoginTimeoutHandler and registers it. It adds this activity's handler chain and conflict
 * callback to the session's MessageManager, and shows the conflict dialog if a logout reason was
 * stored. onStop undoes both registrations. The distribution channel is read once from the
 * application meta-data and cached in a static field shared by every instance.
 */
package com.talvetor.internet_hospital.base;

import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.baidu.mobstat.StatService;
import com.google.inject.Inject;
import com.talvetor.internet_hospital.R;
import com.talvetor.internet_hospital.common.push.message.MessageHandlerChain;
import com.talvetor.internet_hospital.common.push.message2.MessageManager;
import com.talvetor.internet_hospital.common.push.message2.PushCallback;
import com.talvetor.internet_hospital.logintimeout.LoginTimeoutHandler;
import com.talvetor.internet_hospital.login.LogoutReasonStore;
import com.talvetor.internet_hospital.server.api.HospitalApi;

@SuppressWarnings("deprecation")
public class BaseActivity extends com.github.rtyley.android.sherlock.roboguice.activity.RoboSherlockActivity {
	/**
	 * Shared by all instances of this class; it stays null until a lookup finds a value, so when
	 * the key is missing every call repeats the package lookup.
	 */
	private static String channelCache = null;
	private LoginTimeoutHandler timeoutHandler;
	@Inject
	private HospitalApi stub;
	private boolean needStorageCheck = false;
	private String customMessage = null;
	/**
	 * Kept in final fields so that onStop removes exactly the objects that onStart added.
	 */
	private final MessageHandlerChain pushMessages = new MessageHandlerChain();
	private final PushCallback conflictCallback = new ConflictListener(this);
	protected String channel;

	public boolean isStorageCheckNeeded() {
		return needStorageCheck;
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (isStorageCheckNeeded()) {
			checkStorage();
		}
		// A new handler is made on each start; onStop unregisters it, and Android always runs
		// onStart before onStop, so the field is set by then.
		timeoutHandler = new LoginTimeoutHandler(this, stub);
		timeoutHandler.register();
		MessageManager.getInstanceWithSession(this, stub)
				.addHandler(pushMessages).addCallback(conflictCallback);
		// A nonzero stored code means the session ended by a logout; the reason is cleared after
		// the dialog is shown, so the dialog appears once.
		if (LogoutReasonStore.getLogoutCode(this) != 0) {
			showConflictDialog();
			LogoutReasonStore.clearLogoutReason(this);
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
		timeoutHandler.unregister();
		MessageManager.getInstanceWithSession(this, stub)
				.removeHandler(pushMessages).removeCallback(conflictCallback);
	}

	public void showConflictDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// The dialog is not cancelable, so the only way out is its button, which opens the home
		// screen with CLEAR_TOP.
		builder.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(R.string.information)
				.setMessage(R.string.xmpp_error_conflict)
				.setNegativeButton(R.string.sure, new GoHomeListener(this))
				.setCancelable(false).create();
		builder.show();

	}

	private void checkStorage() {
		if (!isSdcardMounted()) {
			showSdcardDialog();
		}
	}

	public boolean isSdcardMounted() {
		String sdcardState = android.os.Environment.getExternalStorageState();
		return sdcardState.equals(android.os.Environment.MEDIA_MOUNTED);
	}

	public void showSdcardDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(R.string.information)
				.setMessage(getSdcardMessage())
				.setNegativeButton(R.string.back, new FinishListener(this))
				.setCancelable(false).create();
		builder.show();
	}

	private CharSequence getSdcardMessage() {
		if (customMessage != null) {
			return customMessage;
		}
		return getString(R.string.sdcard_invalid_indication);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
		StatService.setAppChannel(getChannel());
	}

	@Override
	protected void onResume() {
		super.onResume();
		channel = getChannel();
		if (null != channel) {
			StatService.setAppChannel(this, channel, true);
		}
		StatService.onResume(this);
	}

	/**
	 * Returns the cached channel, or else reads it from the application meta-data; returns null
	 * when there is no meta-data or the package lookup throws.
	 */
	public String getChannel() {
		if (null != channelCache) {
			return channelCache;
		} else {
			try {
				ActivityInfo activityInfo = getPackageManager()
						.getActivityInfo(getComponentName(),
								PackageManager.GET_META_DATA);
				if (activityInfo.applicationInfo != null
						&& activityInfo.applicationInfo.metaData != null) {
					channelCache = activityInfo.applicationInfo.metaData
							.getString("UMENG_CHANNEL");
					return channelCache;
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	

}
