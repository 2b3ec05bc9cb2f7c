/*
 * Push callback for BaseFragmentActivity, mirroring ConflictListener: each received push shows
 * that activity's non-cancelable conflict dialog.
 */
package com.talvetor.internet_hospital.base;

import com.talvetor.internet_hospital.common.push.message2.PushCallback;

class FragmentConflictListener implements PushCallback {

	final BaseFragmentActivity activity;

	FragmentConflictListener(BaseFragmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPushReceived() {
		activity.showConflictDialog();
	}

}
