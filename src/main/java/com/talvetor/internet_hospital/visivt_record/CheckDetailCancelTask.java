/*
 * Cancels an order from the record detail screen by order id, then shows a success toast and
 * starts a new VisivtRecordDetailTask so the screen shows the order's new state.
 */
package com.talvetor.internet_hospital.visivt_record;

import android.app.Activity;

import com.talvetor.internet_hospital.common.AbstractKeyedRequestTask;
import com.talvetor.internet_hospital.util.ToastUtils;

class CheckDetailCancelTask extends AbstractKeyedRequestTask {
    final VisivtRecordCheckDetailActivity detailActivity;

    /**
     * detailActivity receives the toast and the reload; activity is only handed to the base task.
     */
    CheckDetailCancelTask(VisivtRecordCheckDetailActivity detailActivity, Activity activity, String orderId) {
        super(activity, orderId);
        this.detailActivity = detailActivity;
    }

    @Override
    public void onDataReady() {
        ToastUtils.showToast(this.detailActivity, "取消订单成功");
        new VisivtRecordDetailTask(this.detailActivity, this.detailActivity).execute();
    }
}
