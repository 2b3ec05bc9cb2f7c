/*
 * Payment listener that logs the outcome and shows a success or failure toast in the adapter's
 * context. Neither branch reloads the record list, so rows keep their old status until something
 * else refreshes it.
 */
package com.talvetor.internet_hospital.visivt_record;

import com.talvetor.internet_hospital.common.util.DebugLog;
import com.talvetor.internet_hospital.result.payment.PaymentListener;
import com.talvetor.internet_hospital.result.payment.PaymentSource;
import com.talvetor.internet_hospital.util.ToastUtils;

class PaymentResultCallback implements PaymentListener<String, String> {

    final VisitRecordAdapter adapter;

    PaymentResultCallback(VisitRecordAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onSuccess(PaymentSource<String, String> source, String message) {
        DebugLog.debug("我的诊疗医生adapter", "支付成功");
        ToastUtils.showToast(adapter.context, "支付成功");
    }

    @Override
    public void onFailure(PaymentSource<String, String> source, String message) {
        DebugLog.debug("我的诊疗医生adapter", "支付失败");
        ToastUtils.showToast(adapter.context, "支付失败");
    }
}
