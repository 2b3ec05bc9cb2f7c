/*
 * Cancel button of the mobile-data dialog: closes it and ends the invitation as a refusal, using
 * VALUE_TYPE_REFUSE as both result code and type extra.
 */
package com.talvetor.internet_hospital.consult.video;

import android.content.DialogInterface;

class RefuseDialogListener implements DialogInterface.OnClickListener {
    final ChatVideoInvitationActivity activity;

    RefuseDialogListener(ChatVideoInvitationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        activity.finishWithType(ChatVideoInvitationActivity.VALUE_TYPE_REFUSE);
    }
}
