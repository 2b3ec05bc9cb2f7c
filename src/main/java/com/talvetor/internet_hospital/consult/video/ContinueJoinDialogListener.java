/*
 * Continue button of the mobile-data dialog: closes the dialog and calls startJoin, which does not
 * recheck the network.
 */
package com.talvetor.internet_hospital.consult.video;

import android.content.DialogInterface;

class ContinueJoinDialogListener implements DialogInterface.OnClickListener {
    final ChatVideoInvitationActivity activity;

    ContinueJoinDialogListener(ChatVideoInvitationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        activity.startJoin();
    }
}
