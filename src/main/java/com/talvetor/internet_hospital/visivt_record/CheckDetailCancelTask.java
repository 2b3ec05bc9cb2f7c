package com.talvetor.internet_hospital.visivt_record;

import android.app.Activity;

import com.talvetor.internet_hospital.common.AbstractKeyedRequestTask;
import com.talvetor.internet_hospital.util.ToastUtils;

class CheckDetailCancelTask extends AbstractKeyedRequestTask {
    final VisivtRecordCheckDetailActivity activity2;

    CheckDetailCancelTask(VisivtRecordCheckDetailActivity acyivity, Activity activity, String orderId) {
        super(activity, orderId);
        this.activity2 = acyivity;
    }

    @Override
    public void onDataReady() {
        // After the cancel succeeds, shows a toast and fetches the detail again so the page shows
        // the cancelled order.
        ToastUtils.showToast(this.activity2, "取消订单成功");
        new VisivtRecordDetailTask(this.activity2, this.activity2).execute();
    }
}
