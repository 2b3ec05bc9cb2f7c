/*
 * Built on the keyed request base with a diagnosis id. On data ready it shows an "order cancelled"
 * toast and reloads the list through the adapter's listener.
 */
package com.talvetor.internet_hospital.visivt_record;

import android.app.Activity;

import com.talvetor.internet_hospital.common.AbstractKeyedRequestTask;
import com.talvetor.internet_hospital.util.ToastUtils;

class CancelOrderTask extends AbstractKeyedRequestTask {

    final VisitRecordAdapter adapter;

    CancelOrderTask(VisitRecordAdapter adapter, Activity activity,
                    String diagnosisId) {
        super(activity, diagnosisId);
        this.adapter = adapter;
    }

    @Override
    public void onDataReady() {
        ToastUtils.showToast(adapter.context, "取消订单成功");
        adapter.listener.doRefresh();
    }
}
