/*
 * Receives the outcome of a payment started by VisivtDoctorAdapter.payOrder and reports it with a
 * debug log entry and a toast on the adapter's context.
 */
package com.talvetor.internet_hospital.visivt_record;

import com.talvetor.internet_hospital.common.util.DebugLog;
import com.talvetor.internet_hospital.result.payment.PaymentListener;
import com.talvetor.internet_hospital.result.payment.PaymentSource;
import com.talvetor.internet_hospital.util.ToastUtils;

class PaymentCallback implements PaymentListener<String, String> {
    final VisivtDoctorAdapter adapter;

    PaymentCallback(VisivtDoctorAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onSuccess(PaymentSource<String, String> paymentSource, String orderNo) {
        DebugLog.debug("我的诊疗医生adapter", "支付成功");
        ToastUtils.showToast(adapter.context, "支付成功");

    }

    @Override
    public void onFailure(PaymentSource<String, String> paymentSource, String orderNo) {
        DebugLog.debug("我的诊疗医生adapter", "支付失败");
        ToastUtils.showToast(adapter.context, "支付失败");
    }

}
