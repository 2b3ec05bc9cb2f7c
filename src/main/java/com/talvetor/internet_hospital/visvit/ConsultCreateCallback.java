/*
 * Receives the outcome of the payment that FillOrderActivity.submitOrder starts. On success it
 * queries the visit record recordId with the activity's queryCallback, which picks the next
 * screen. On failure it opens the visit record list and finishes the activity. Both paths clear
 * pendingQuery, so a later onResume does not start another query.
 */
package com.talvetor.internet_hospital.visvit;

import com.talvetor.internet_hospital.result.payment.PaymentListener;
import com.talvetor.internet_hospital.result.payment.PaymentSource;
import com.talvetor.internet_hospital.task.QueryTask;
import com.talvetor.internet_hospital.visivt_record.VisivtRecordListActivity;

class ConsultCreateCallback implements PaymentListener<String, String> {
    final FillOrderActivity activity;

    ConsultCreateCallback(FillOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(PaymentSource<String, String> src,
                          String result) {
        // 查询就诊状态，并跳转
        QueryTask task = new QueryTask(activity, activity.recordId, 0L, true,
                activity.queryCallback);
        task.execute();
        activity.pendingQuery = false;
    }

    @Override
    public void onFailure(PaymentSource<String, String> src,
                          String result) {
        activity.pendingQuery = false;
        activity.startActivity(VisivtRecordListActivity.createIntent(activity));
        activity.finish();
    }
}
