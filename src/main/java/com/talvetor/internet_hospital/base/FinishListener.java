/*
 * Dialog button listener that finishes its BaseActivity, closing the screen from the storage
 * warning dialog.
 */
package com.talvetor.internet_hospital.base;

import android.content.DialogInterface;

class FinishListener implements DialogInterface.OnClickListener {

	final BaseActivity activity;

	FinishListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}

}
