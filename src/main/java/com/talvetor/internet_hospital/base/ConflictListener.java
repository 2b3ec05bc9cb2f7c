/*
 * Push callback that reacts to each received push by showing the owning BaseActivity's conflict
 * dialog.
 */
package com.talvetor.internet_hospital.base;

import com.talvetor.internet_hospital.common.push.message2.PushCallback;

class ConflictListener implements PushCallback {

	final BaseActivity activity;

	ConflictListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPushReceived() {
		activity.showConflictDialog();
	}

}
