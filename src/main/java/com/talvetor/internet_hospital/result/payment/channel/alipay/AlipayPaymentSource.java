/*
 * Runs an Alipay payment and turns its outcome into listener callbacks. pay stores the listener
 * and starts an AlipayTask, which later calls back onPayResult with the raw result or onPayError
 * with an exception.
 */
package com.talvetor.internet_hospital.result.payment.channel.alipay;

import android.app.Activity;

import com.talvetor.internet_hospital.R;
import com.talvetor.internet_hospital.result.payment.PaymentListener;
import com.talvetor.internet_hospital.result.payment.PaymentSource;
import com.talvetor.internet_hospital.result.payment.Payer;
import com.talvetor.internet_hospital.server.exception.ExceptionMessages;

public class AlipayPaymentSource implements PaymentSource<String, String> {

    private PaymentListener<String, String> listener;
    private final Activity activity;

    public AlipayPaymentSource(Activity activty) {
        this.activity = activty;
    }

    public void pay(Payer payer, String orderId, int orderType, PaymentListener<String, String> listener) {
        // Stored for the callbacks; a later pay call replaces it.
        this.listener = listener;
        new AlipayTask(this, activity, orderId, payer,orderType).execute();
    }

    public void onPayResult(AlipayTask alipayTask, String payData) {
        // isPaySuccess and getPayMessage require the task to have stored its result first, which
        // onPaymentResult does before calling here.
        boolean success = alipayTask.isPaySuccess();
        String msg;
        if (success) {
            msg = activity.getString(R.string.pay_result_success);
        } else {
            // Failure text embeds the parsed memo, or the status code's table message, into a
            // format resource.
            msg = activity.getString(R.string.pay_result_failed_fmt,
                    alipayTask.getPayMessage());
        }
        if (listener != null) {
            if (success)
                listener.onSuccess(this, msg);
            else
                listener.onFailure(this, msg);
        }
    }

    public void onPayError(AlipayTask task, Exception e) {
        if (listener != null) {
            String msg = ExceptionMessages.getErrorMessage(e);
            listener.onFailure(this, msg);
        }
    }
}
