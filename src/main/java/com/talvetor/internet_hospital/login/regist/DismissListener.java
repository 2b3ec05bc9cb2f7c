/*
 * Dialog button listener for the sign-up duplicate-user prompt; when clicked, it dismisses the
 * dialog it belongs to.
 */
package com.talvetor.internet_hospital.login.regist;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnClickListener {
    final SignUpActivity activity;

    DismissListener(SignUpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
