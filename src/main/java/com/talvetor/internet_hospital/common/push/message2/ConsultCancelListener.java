/*
 * Handles the cancel button of the image-consult dialog by clearing the manager's flag, so a later
 * message can show the dialog again.
 */
package com.talvetor.internet_hospital.common.push.message2;

import android.content.DialogInterface;

class ConsultCancelListener implements DialogInterface.OnClickListener {
	final MessageManager manager;

	ConsultCancelListener(MessageManager manager) {
		this.manager = manager;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		manager.isConsultDialogShowing = false;
	}
}
