/*
 * Dialog button listener for LoginTimeoutHandler's timeout dialog: it opens the home screen with
 * error code -2 and then dismisses the dialog.
 */
package com.talvetor.internet_hospital.logintimeout;

import android.content.DialogInterface;

class HomeClickListener implements DialogInterface.OnClickListener {

	final LoginTimeoutHandler owner;

	HomeClickListener(LoginTimeoutHandler owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.goHome(-2);
		dialog.dismiss();
	}

}
