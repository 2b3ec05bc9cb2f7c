/*
 * Handles a row's pay button. For diagnosis status 4 it first checks with the server through order
 * action 0, which may start payment. For status 2 with drug state 0 or 1 it opens the cost
 * settlement screen for the diagnosis and its consultId.
 */
package com.talvetor.internet_hospital.visivt_record;

import android.view.View;

import com.talvetor.internet_hospital.entity.DiagnosisSummary;
import com.talvetor.internet_hospital.result.order.CostSettlementActivity;

class PayClickListener implements View.OnClickListener {
    final VisivtDoctorAdapter adapter;
    final int position;
    final DiagnosisSummary order;

    PayClickListener(VisivtDoctorAdapter adapter, int position, DiagnosisSummary order) {
        this.adapter = adapter;
        this.position = position;
        this.order = order;
    }

    @Override
    public void onClick(View v) {
        if (position < 0 || position >= this.adapter.items.size()) {
            return;
        }

        // 诊费支付
        if (4 == order.diagnosisStatus) {
            adapter.executeOrderAction(order, 0);
        } else if (2 == order.diagnosisStatus) {
            if (1 == order.drugPayStatus || 0 == order.drugPayStatus) {
                adapter.context.startActivity(
                        CostSettlementActivity.createIntent(adapter.context, order.diagnosisId, order.consultId + "",
                                1));
            }
        }
    }
}
