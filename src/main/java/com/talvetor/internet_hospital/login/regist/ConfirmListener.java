/*
 * Dialog button listener that calls SignUpActivity.updateViewState, whose body is empty, so
 * clicking the button only closes the dialog.
 */
package com.talvetor.internet_hospital.login.regist;

import android.content.DialogInterface;

class ConfirmListener implements DialogInterface.OnClickListener {
    final SignUpActivity activity;

    ConfirmListener(SignUpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.updateViewState();
    }
}
