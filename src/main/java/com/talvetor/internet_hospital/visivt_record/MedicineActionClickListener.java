package com.talvetor.internet_hospital.visivt_record;

import android.view.View;

import com.talvetor.internet_hospital.entity.DiagnosisSummary;

/**
 * Handles the medicine button on a record row. Status 4 or 0 starts order action 1. Status 2
 * either offers to cancel or shows where the medicine is, depending on drugPayStatus.
 */
class MedicineActionClickListener implements View.OnClickListener {

    final VisitRecordAdapter adapter;
    final int                position;
    final DiagnosisSummary   item;

    MedicineActionClickListener(VisitRecordAdapter adapter, int position,
                                DiagnosisSummary item) {
        this.adapter = adapter;
        this.position = position;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        if (position >= 0 && position < adapter.items.size()) {
            if (4 == item.diagnosisStatus
                    || 0 == item.diagnosisStatus) {
                // Action type 1 here, while the cost button uses type 0.
                adapter.executeOrderAction(item, 1);
            } else if (2 == item.diagnosisStatus) {
                if (1 == item.drugPayStatus) {
                	// Dialog type 1 leads to cancelMedicineOrder through ConfirmDialogListener.
                	adapter.showCancelDialog(item.diagnosisId, 1);
                } else if (2 == item.drugPayStatus) {
                    // drugPayStatus 2 opens the logistics screen. Other values do nothing.
                    adapter.context.startActivity(CheckMedicineIsWhereActivity
                            .createIntent(adapter.context, item.diagnosisId));
                }
            }
        }
    }
}
