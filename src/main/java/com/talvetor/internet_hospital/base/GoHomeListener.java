/*
 * Dialog button listener that takes the user from BaseActivity's conflict dialog to the home
 * screen and then dismisses the dialog.
 */
package com.talvetor.internet_hospital.base;

import android.content.DialogInterface;
import android.content.Intent;

import com.talvetor.internet_hospital.home.HomeActivity;

class GoHomeListener implements DialogInterface.OnClickListener {

	final BaseActivity activity;

	GoHomeListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(activity,HomeActivity.class);
        // CLEAR_TOP finishes any activities above an existing HomeActivity in the task.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
		dialog.dismiss();
	}

}
