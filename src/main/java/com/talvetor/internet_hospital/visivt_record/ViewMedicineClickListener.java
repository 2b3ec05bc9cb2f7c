/*
 * Handles a row's check button, whose meaning depends on the state bindItem gave the row: cancel
 * an appointment, cancel a drug order, or view where the medicine is.
 */
package com.talvetor.internet_hospital.visivt_record;

import android.view.View;

import com.talvetor.internet_hospital.entity.DiagnosisSummary;

class ViewMedicineClickListener implements View.OnClickListener {
    final VisivtDoctorAdapter adapter;
    final int position;
    final DiagnosisSummary order;

    ViewMedicineClickListener(VisivtDoctorAdapter adapter, int position, DiagnosisSummary order) {
        this.adapter = adapter;
        this.position = position;
        this.order = order;
    }

    @Override
    public void onClick(View v) {
        if (position < 0 || position >= this.adapter.items.size()) {
            return;
        }
        // 诊费未支付/待就诊: 取消预约
        if (4 == order.diagnosisStatus || 0 == order.diagnosisStatus) {
            // Cancelling an appointment goes through order action 1, so the server result decides
            // whether the confirmation dialog opens.
            adapter.executeOrderAction(order, 1);
        } else if (2 == order.diagnosisStatus) {
            if (1 == order.drugPayStatus) {
                // isDiagnosis 1 makes the dialog cancel the drug order instead of the appointment.
                adapter.confirmCancel(order.diagnosisId, 1);
            }
            // 查看物流
            else if (2 == order.drugPayStatus) {
                adapter.context.startActivity(CheckMedicineIsWhereActivity.createIntent(adapter.context, order.diagnosisId));
            }
        }

    }
}
