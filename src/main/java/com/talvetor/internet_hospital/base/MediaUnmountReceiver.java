/*
 * Receives the media broadcasts that BaseFragmentActivity registers for and logs each action. Only
 * ACTION_MEDIA_UNMOUNTED brings up the activity's storage warning dialog; mounted, removed and
 * bad-removal events are only logged.
 */
package com.talvetor.internet_hospital.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talvetor.internet_hospital.common.util.DebugLog;

class MediaUnmountReceiver extends BroadcastReceiver {

	final BaseFragmentActivity activity;

	MediaUnmountReceiver(BaseFragmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		DebugLog.debug("ExternalStorageStateReceiver", action);
		if (action.equals(Intent.ACTION_MEDIA_UNMOUNTED)) {
			activity.showSdcardDialog();
		}
	}

}
