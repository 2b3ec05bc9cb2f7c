/*
 * Row button handler that opens the patient evaluation screen for the bound item's diagnosis id,
 * passing two fixed values of 1.
 */
package com.talvetor.internet_hospital.visivt_record;

import android.view.View;

import com.talvetor.internet_hospital.entity.DiagnosisSummary;
import com.talvetor.internet_hospital.result.evaluation.PatientEvaluationActivity;

class EvaluationClickListener implements View.OnClickListener {

    final VisitRecordAdapter adapter;
    final int                position;
    final DiagnosisSummary   item;

    EvaluationClickListener(VisitRecordAdapter adapter, int position,
                            DiagnosisSummary item) {
        this.adapter = adapter;
        this.position = position;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // Nothing opens when the remembered position falls outside the current list, for example
        // position 5 after a reload left 3 items.
        if (position >= 0 && position < adapter.items.size()) {
            adapter.context.startActivity(PatientEvaluationActivity
                    .createIntent(adapter.context, item.diagnosisId,
                                  1,
                                  1));
        }
    }
}
