/*
 * Button of the no-network dialog: closes it and ends the invitation with VALUE_TYPE_EXCEPTION,
 * which shows the exception toast and returns that result code.
 */
package com.talvetor.internet_hospital.consult.video;

import android.content.DialogInterface;

class NetErrorDialogListener implements DialogInterface.OnClickListener {
    final ChatVideoInvitationActivity activity;

    NetErrorDialogListener(ChatVideoInvitationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        activity.finishWithType(ChatVideoInvitationActivity.VALUE_TYPE_EXCEPTION);
    }
}
