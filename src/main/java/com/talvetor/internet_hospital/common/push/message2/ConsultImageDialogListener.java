/*
 * Handles the view button of the image-consult dialog. It clears the manager's dialog flag and,
 * unless the consult list screen is already visible, opens that screen for the given consult id
 * from the application context.
 */
package com.talvetor.internet_hospital.common.push.message2;

import android.content.DialogInterface;
import android.content.Intent;

import com.talvetor.internet_hospital.consult.image.ImageConsultingListActivity;

class ConsultImageDialogListener implements DialogInterface.OnClickListener{
	final MessageManager manager;
	final long consultId;

	ConsultImageDialogListener(MessageManager manager, long consultId) {
		this.manager = manager;
		this.consultId=consultId;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		manager.isConsultDialogShowing = false;
		// When the list screen is already visible nothing is opened; only the flag is reset.
		if (!ImageConsultingListActivity.visible) {
			Intent intent = ImageConsultingListActivity
					.createIntent(
							MessageManager.appContext, consultId);
			// Started from the application context, outside any activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			MessageManager.appContext
					.startActivity(intent);
		}
	}	
}
