package com.talvetor.internet_hospital.visivt_record;

import android.content.DialogInterface;

/**
 * The dialog's confirm button. Type 0 cancels an appointment and any other type cancels a medicine
 * order; diagnosisId carries the id to cancel.
 */
class ConfirmDialogListener implements DialogInterface.OnClickListener {

    final VisitRecordAdapter adapter;
    final int                type;
    final String             diagnosisId;

    ConfirmDialogListener(VisitRecordAdapter adapter, int type, String diagnosisId) {
        this.adapter = adapter;
        this.type = type;
        this.diagnosisId = diagnosisId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (type == 0) {
            adapter.cancelAppointment(diagnosisId);
        } else {
            adapter.cancelMedicineOrder(diagnosisId);
        }
    }
}
