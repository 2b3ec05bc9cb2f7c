/*
 * Fetches payment parameters from the hospital server via the injector-provided HospitalApi. Only
 * the "alipay" channel is handled, calling getAlipayPayParam with the order id and type; any other
 * channel throws IllegalArgumentException.
 */
package com.talvetor.internet_hospital.result.payment.impl;

import android.content.Context;

import com.talvetor.internet_hospital.result.payment.PaymentFactory;
import com.talvetor.internet_hospital.result.payment.Payer;
import com.talvetor.internet_hospital.server.api.HospitalApi;
import com.talvetor.internet_hospital.server.exception.OperationFailedException;

import org.json.JSONException;

public class ServerPayer implements Payer {

    private final HospitalApi serverApi;
    private final Context context;

    public ServerPayer(Context context) {
        this.context = context;
        // Looks up the API through PaymentFactory's application-level injector rather than field
        // injection.
        serverApi = PaymentFactory.getServerApi(context);
    }

    @Override
    public Object pay(String orderId, String platformSeq, int orderType) throws OperationFailedException, JSONException {
        if (platformSeq.equals("alipay"))
            return serverApi.getAlipayPayParam(orderId,orderType);
        else
            throw new IllegalArgumentException("no payment param:"
                        + platformSeq);
    }
}
