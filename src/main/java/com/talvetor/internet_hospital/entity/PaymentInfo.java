/*
 * Reads a payment status from a JSON object; all three keys are required, so any missing one makes
 * the constructor throw JSONException.
 */
package com.talvetor.internet_hospital.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 问诊费用支付信息
 */
public class PaymentInfo  {
    public int pay;                   // 支付状态
    public String diagnosisId;        // 诊单Id
    public String consultId;          // 问诊Id

    public PaymentInfo(JSONObject json) throws JSONException {
        pay = json.getInt("pay");
        diagnosisId = json.getString("diagnosisId");
        consultId = json.getString("consultId");
    }
}
