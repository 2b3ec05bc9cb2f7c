/*
 * Contract for obtaining an order's payment parameters from a channel named by platformSeq, with
 * an order type.
 */
package com.talvetor.internet_hospital.result.payment;

import com.talvetor.internet_hospital.server.exception.OperationFailedException;

import org.json.JSONException;

public interface Payer {
    Object pay(String orderId, String platformSeq, int orderType) throws OperationFailedException, JSONException;


}
