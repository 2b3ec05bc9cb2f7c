/*
 * Dialog button listener that finishes its BaseFragmentActivity; the storage warning dialog uses
 * it as its only button.
 */
package com.talvetor.internet_hospital.base;

import android.content.DialogInterface;

class FragmentFinishListener implements DialogInterface.OnClickListener {

	final BaseFragmentActivity activity;

	FragmentFinishListener(BaseFragmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}

}
