/*
 * Performs one Alipay payment as a dialog-backed task. call runs initDialog, which first asks the
 * Payer for order parameters under the "alipay" channel, then dismisses the waiting dialog on the
 * UI thread and hands the parameters to the AliPay SDK, returning its result string. onSuccess
 * stores that string before notifying AlipayPaymentSource, whose onPayResult then reads
 * isPaySuccess and getPayMessage; exceptions go to onPayError instead.
 */
package com.talvetor.internet_hospital.result.payment.channel.alipay;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.alipay.android.app.sdk.AliPay;
import com.google.inject.Inject;
import com.talvetor.internet_hospital.base.DialogAsyncTask;
import com.talvetor.internet_hospital.result.payment.Payer;
import com.talvetor.internet_hospital.server.api.HospitalApi;
import com.talvetor.internet_hospital.server.exception.OperationFailedException;

import org.json.JSONException;

class AlipayTask extends DialogAsyncTask {

    /**
     * Main-looper handler passed to the AliPay SDK instance.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Null until a result arrives; the status getters throw IllegalStateException while it is
     * null.
     */
    private String resultString = null;
    final AlipayPaymentSource source;
    private String orderId;
    private final Payer payer;
    private int orderType;

    @Inject
    private HospitalApi mStub;

    public AlipayTask(AlipayPaymentSource alipayPaymentSource,
                      Activity activity, String orderId, Payer payer, int orderType) {
        super(activity);
        this.source = alipayPaymentSource;
        this.orderId = orderId;
        this.payer = payer;
        this.orderType=orderType;
    }

    public String initDialog() throws OperationFailedException, JSONException {
        // 1.  加载订单参数;
        String result = (String) payer.pay(orderId,
                "alipay",orderType);

        // 2. 去掉等待框准备支付
        getActivity().runOnUiThread(new DismissDialogRunnable(this));

        // 3. 支付
        AliPay aliPay = new AliPay(getActivity(), handler);
        // Returns the SDK's raw result string, later parsed by AlipayResultParser.
        return aliPay.pay(result);
    }

    protected void onPaymentResult(String result)
            throws PackageManager.NameNotFoundException, OperationFailedException {
        super.onSuccess(result);
        // Must be assigned before source.onPayResult, since that callback calls isPaySuccess and
        // getPayMessage.
        resultString = result;
        source.onPayResult(this, result);
    }

    @Override
    protected void onException(Exception e) {
        super.onException(e);
        // Failures in fetching parameters or paying reach the source's listener as onFailure with
        // a readable message.
        source.onPayError(this, e);
    }

    public boolean isPaySuccess() {
        if (resultString == null) {
            throw new IllegalStateException("支付未完成，无法获取状态");
        }
        return AlipayResultParser.isSuccess(resultString);
    }

    public String getPayMessage() {
        if (resultString == null) {
            throw new IllegalStateException("支付未完成，无法获取状态");
        }
        return AlipayResultParser.getMessage(resultString);
    }

    @Override
    public Object call() throws OperationFailedException, JSONException {
        return initDialog();
    }

    @Override
    protected void onSuccess(Object o) throws PackageManager.NameNotFoundException,
            OperationFailedException {
        onPaymentResult((String) o);
    }
}
