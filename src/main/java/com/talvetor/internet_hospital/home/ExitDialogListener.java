/*
 * Dialog button handler that closes the dialog and then finishes the home activity held by the
 * owning version-check task.
 */
package com.talvetor.internet_hospital.home;

import android.content.DialogInterface;

class ExitDialogListener implements DialogInterface.OnClickListener {

	final VersionCheckTask owner;

	ExitDialogListener(VersionCheckTask owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The dialog is dismissed first so it is not left showing over an activity that is
		// finishing.
		dialog.dismiss();
		owner.homeActivity.finish();
	}

}
