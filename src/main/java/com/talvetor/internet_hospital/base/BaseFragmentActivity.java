/*
 * Base fragment activity with the same started-state wiring as BaseActivity: a
 * LoginTimeoutHandler, plus the MessageManager handler chain and conflict callback, are registered
 * in onStart and removed in onStop. A stored logout reason brings up the conflict dialog. When a
 * storage check is needed, it also listens for media broadcasts through MediaUnmountReceiver and
 * warns with a non-cancelable dialog that finishes the activity. onResume passes the page name
 * from StatUtils to the application, and onPause reports the cached channel to StatService.
 */
package com.talvetor.internet_hospital.base;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;

import com.baidu.mobstat.StatService;
import com.google.inject.Inject;
import com.talvetor.internet_hospital.R;
import com.talvetor.internet_hospital.application.GuahaoApplication;
import com.talvetor.internet_hospital.stat.StatUtils;
import com.talvetor.internet_hospital.common.push.message.MessageHandlerChain;
import com.talvetor.internet_hospital.common.push.message2.MessageManager;
import com.talvetor.internet_hospital.common.push.message2.PushCallback;
import com.talvetor.internet_hospital.logintimeout.LoginTimeoutHandler;
import com.talvetor.internet_hospital.login.LogoutReasonStore;
import com.talvetor.internet_hospital.server.api.HospitalApi;

@SuppressWarnings("deprecation")
public class BaseFragmentActivity extends com.github.rtyley.android.sherlock.roboguice.activity.RoboSherlockFragmentActivity{

	private LoginTimeoutHandler timeoutHandler;
	@Inject
	private HospitalApi mGuahaoStub;
	private boolean needStorageCheck = false;
	private String customMessage = null;

	/**
	 * Static, so one channel lookup serves every instance; it stays null while the meta-data has
	 * no value.
	 */
	private static String channelCache = null;
	private StatUtils statUtils;
	private GuahaoApplication app;
	/**
	 * One receiver instance lives for the whole activity, so unregisterMediaReceiver removes the
	 * same object that was registered.
	 */
	private final MediaUnmountReceiver mediaReceiver = new MediaUnmountReceiver(
			this);
	private final MessageHandlerChain pushMessages = new MessageHandlerChain();
	private final PushCallback conflictCallback = new FragmentConflictListener(this);
	protected String channel;

	public boolean isStorageCheckNeeded() {
		return needStorageCheck;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (GuahaoApplication) getApplication();
		statUtils = StatUtils.getInstance(this);

	}

	@Override
	protected void onStart() {
		super.onStart();
		// The receiver is registered before the mounted check, so an unmount after start still
		// raises the dialog.
		if (isStorageCheckNeeded()) {
			registerMediaReceiver();
			checkStorage();
		}
		timeoutHandler = new LoginTimeoutHandler(this, mGuahaoStub);
		timeoutHandler.register();
		MessageManager.getInstanceWithSession(this, mGuahaoStub)
				.addHandler(pushMessages).addCallback(conflictCallback);
		// Here the stored reason is cleared before the dialog is shown, so a later onStart does
		// not show it again.
		if (LogoutReasonStore.getLogoutCode(this) != 0) {
			LogoutReasonStore.clearLogoutReason(this);
			showConflictDialog();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		if (statUtils == null) {
			statUtils = StatUtils.getInstance(this);
		}

		String pageName = statUtils.getPageName(this);
		app.setCityName(pageName);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Uses the same condition as onStart, so registration and unregistration stay paired;
		// unregistering a receiver that was never registered throws IllegalArgumentException.
		if (isStorageCheckNeeded()) {
			unregisterMediaReceiver();
		}
		timeoutHandler.unregister();
		MessageManager.getInstanceWithSession(this, mGuahaoStub)
				.removeHandler(pushMessages).removeCallback(conflictCallback);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void unregisterMediaReceiver() {
		unregisterReceiver(mediaReceiver);
	}

	private void checkStorage() {
		if (!isSdcardMounted()) {
			showSdcardDialog();
		}
	}

	/**
	 * Media broadcasts carry a file URI, so without the file data scheme the filter would match
	 * none of these actions.
	 */
	private void registerMediaReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
		filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		filter.addAction(Intent.ACTION_MEDIA_REMOVED);
		filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		filter.addDataScheme("file");
		registerReceiver(mediaReceiver, filter);
	}

	public boolean isSdcardMounted() {
		String sdcardState = android.os.Environment.getExternalStorageState();
		return sdcardState.equals(Environment.MEDIA_MOUNTED);
	}

	public void showSdcardDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(R.string.information).setMessage(getSdcardMessage())
				.setNegativeButton(R.string.back, new FragmentFinishListener(this))
				.setCancelable(false).create();
		builder.show();
	}

	private CharSequence getSdcardMessage() {
		if (customMessage != null) {
			return customMessage;
		} else {
			return getString(R.string.sdcard_invalid_indication);
		}
	}

	public void showConflictDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(R.string.information)
				.setMessage(R.string.xmpp_error_conflict)
				.setNegativeButton(R.string.sure, new FragmentGoHomeListener(this))
				.setCancelable(false).create();
		builder.show();

	}

	@Override
	protected void onPause() {
		super.onPause();
		// The channel is set before StatService.onPause so the pause event is tagged with it; a
		// null channel is not passed.
		channel = getChannel();
		if (null != channel) {
			StatService.setAppChannel(this, channel, true);
		}
		StatService.onPause(this);
	}

	/**
	 * Looks up the channel from the application meta-data and caches it; returns null when there
	 * is no meta-data or the component lookup throws NameNotFoundException.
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
