/*
 * Dialog button listener whose click only closes the dialog. It sends no cancel request and does
 * not refresh the list.
 */
package com.talvetor.internet_hospital.visivt_record;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {

    final VisitRecordAdapter adapter;

    DismissDialogListener(VisitRecordAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
