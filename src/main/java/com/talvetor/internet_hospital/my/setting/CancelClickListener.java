/*
 * Dialog button listener that only dismisses the dialog it is attached to; it never reads the
 * activity reference it holds.
 */
package com.talvetor.internet_hospital.my.setting;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
	final SettingActivity activity;

	CancelClickListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
