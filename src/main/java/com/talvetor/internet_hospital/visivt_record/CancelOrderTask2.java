/*
 * Keyed request task that cancels an order by its number, then shows a success toast and asks the
 * adapter's refresher to reload the list.
 */
package com.talvetor.internet_hospital.visivt_record;

import android.app.Activity;

import com.talvetor.internet_hospital.common.AbstractKeyedRequestTask;
import com.talvetor.internet_hospital.util.ToastUtils;

class CancelOrderTask2 extends AbstractKeyedRequestTask {
    final VisivtDoctorAdapter adapter;

    CancelOrderTask2(VisivtDoctorAdapter adapter, Activity activity, String orderNo) {
        super(activity, orderNo);
        this.adapter = adapter;
    }

    @Override
    public void onDataReady() {
        ToastUtils.showToast(adapter.context, "取消订单成功");
        // The refresher must already be set on the adapter, or this call has no target.
        adapter.refresher.doRefresh();
    }
}
