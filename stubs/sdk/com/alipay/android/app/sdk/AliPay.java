// Stand-in for the old Alipay mobile SDK's AliPay (billing): no payment is made; pay() answers "cancelled by the
// user" (resultStatus 6001) unless a test has called setAnswerPaidForTest(true).
package com.alipay.android.app.sdk;

import android.app.Activity;
import android.os.Handler;

public class AliPay {

    private static volatile boolean answerPaid;

    public AliPay(Activity activity, Handler handler) {
    }

    /** Only for tests: true makes every later pay() answer paid (resultStatus 9000). */
    public static void setAnswerPaidForTest(boolean paid) {
        answerPaid = paid;
    }

    /** Pays the signed order string; returns the result as "resultStatus={..};memo={..};result={..}". */
    public String pay(String orderInfo) {
        if (answerPaid) {
            return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
        }
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }
}
