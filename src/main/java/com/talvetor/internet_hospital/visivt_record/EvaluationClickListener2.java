/*
 * Opens the patient evaluation screen for a row's diagnosis when its evaluation button is tapped,
 * using the order captured when the row was bound.
 */
package com.talvetor.internet_hospital.visivt_record;

import android.view.View;

import com.talvetor.internet_hospital.entity.DiagnosisSummary;
import com.talvetor.internet_hospital.result.evaluation.PatientEvaluationActivity;

class EvaluationClickListener2 implements View.OnClickListener {
    final VisivtDoctorAdapter adapter;
    final int position;
    final DiagnosisSummary order;

    EvaluationClickListener2(VisivtDoctorAdapter adapter, int position, DiagnosisSummary order) {
        this.adapter = adapter;
        this.position = position;
        this.order = order;
    }

    @Override
    public void onClick(View v) {
        // Ignores the click if the bound position is no longer inside the list, e.g. position 5
        // after the list has shrunk to 3 items.
        if (position < 0 || position >= this.adapter.items.size()) {
            return;
        }

        adapter.context
                .startActivity(PatientEvaluationActivity.createIntent(adapter.context, order.diagnosisId, 1, 1));
    }
}
