/*
 * Click handler bound to one row's position and item. It either delegates to the adapter's order
 * action or opens cost settlement for that row's diagnosis.
 */
package com.talvetor.internet_hospital.visivt_record;

import android.view.View;

import com.talvetor.internet_hospital.entity.DiagnosisSummary;
import com.talvetor.internet_hospital.result.order.CostSettlementActivity;

/**
 * Handles the cost button on a record row. Status 4 starts order action 0. Status 2 with
 * drugPayStatus 0 or 1 opens cost settlement. Other combinations do nothing.
 */
class CostSettlementClickListener implements View.OnClickListener {

    final VisitRecordAdapter adapter;
    final int                position;
    final DiagnosisSummary   item;

    CostSettlementClickListener(VisitRecordAdapter adapter, int position,
                                DiagnosisSummary item) {
        this.adapter = adapter;
        this.position = position;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // Guards against a list that has shrunk since the row was bound. The stored item, not
        // items.get(position), drives the action.
        if (position >= 0 && position < adapter.items.size()) {
            if (4 == item.diagnosisStatus) {
                adapter.executeOrderAction(item, 0);
            } else if (2 == item.diagnosisStatus
                    && (1 == item.drugPayStatus
                            || 0 == item.drugPayStatus)) {
            	
                // The consult id is turned into a string by concatenation, so consultId 57 becomes
                // "57". The last argument is the fixed value 1.
                adapter.context
                        .startActivity(
                        		CostSettlementActivity
                                .createIntent(
                                adapter.context,
                                item.diagnosisId,""+item.consultId,1));
            }
        }
    }
}
