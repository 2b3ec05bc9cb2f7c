/*
 * Dialog button handler that closes the dialog it belongs to and does nothing else, whatever
 * button was pressed.
 */
package com.talvetor.internet_hospital.visivt_record;

import android.content.DialogInterface;

class CheckDetailDismissListener implements DialogInterface.OnClickListener {
    final VisivtRecordCheckDetailActivity activity;

    CheckDetailDismissListener(VisivtRecordCheckDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
