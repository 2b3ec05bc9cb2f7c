/*
 * Negative-button handler for the adapter's confirmation dialog; it only dismisses the dialog, so
 * no cancellation is sent.
 */
package com.talvetor.internet_hospital.visivt_record;

import android.content.DialogInterface;

class DismissDialogListener2 implements DialogInterface.OnClickListener {
    final VisivtDoctorAdapter adapter;

    DismissDialogListener2(VisivtDoctorAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
