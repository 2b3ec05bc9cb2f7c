/*
 * Receives an integer result for a diagnosis id from its base task and picks the next step by the
 * action type the caller chose. Type 0 may start payment, type 1 may show the cancel dialog, and
 * type 2 may open the image consulting list. The results not matched in a case, and any unknown
 * type, reload the list through the adapter's listener.
 */
package com.talvetor.internet_hospital.visivt_record;

import android.app.Activity;

import com.talvetor.internet_hospital.common.AbstractIntegerTask;
import com.talvetor.internet_hospital.consult.image.ImageConsultingListActivity;
import com.talvetor.internet_hospital.entity.DiagnosisSummary;
import com.talvetor.internet_hospital.util.StringUtils;

class OrderActionCallback extends AbstractIntegerTask {

    final VisitRecordAdapter  adapter;
    final int                 actionType;
    final DiagnosisSummary    item;

    OrderActionCallback(VisitRecordAdapter adapter, Activity activity,
                        String diagnosisId, int actionType, DiagnosisSummary item) {
        super(activity, diagnosisId);
        this.adapter = adapter;
        this.actionType = actionType;
        this.item = item;
    }

    @Override
    public void onIntResult(int result) {
        switch (actionType) {
        case 0:
            // Result 4 starts paying the order, but only when an order number exists. With an empty
            // number nothing happens and the list is not refreshed.
            if (4 == result) {
                if (!StringUtils.isEmpty(item.diagnosisOrderNo)) {
                    adapter.payOrder(item.diagnosisOrderNo);
                }
            } else {
                adapter.listener.doRefresh();
            }
            break;
        case 1:
            // Result 4 or 0 asks the adapter for the cancel dialog with type 0. Any other result
            // reloads the list.
            if (4 == result
                    || 0 == result) {
                adapter.showCancelDialog(item.diagnosisId, 0);
            } else {
                adapter.listener.doRefresh();
            }
            break;
        case 2:
            // Results 0 and 9 open the image consulting list for the item's consult id. Any other
            // result, such as 3, reloads the list instead.
            if (0 != result && 9 != result) {
                adapter.listener.doRefresh();
            } else {
                adapter.context.startActivity(ImageConsultingListActivity
                        .createIntent(adapter.context, item.consultId));
            }
            break;
        default:
            adapter.listener.doRefresh();
        }
    }
}
