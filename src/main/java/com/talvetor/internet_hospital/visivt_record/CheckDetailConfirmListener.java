/*
 * Dialog button handler that asks the detail activity to reload its detail, whichever button index
 * it receives.
 */
package com.talvetor.internet_hospital.visivt_record;

import android.content.DialogInterface;

class CheckDetailConfirmListener implements DialogInterface.OnClickListener {
    final VisivtRecordCheckDetailActivity activity;

    CheckDetailConfirmListener(VisivtRecordCheckDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.reloadDetail();
    }
}
