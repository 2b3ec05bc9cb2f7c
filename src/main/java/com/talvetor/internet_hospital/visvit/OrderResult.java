/*
 * Holds the three values read from an order-creation JSON reply. Through optLong and optString, a
 * missing consultId becomes 0 and a missing diagnosisId or orderNo becomes an empty string.
 */
package com.talvetor.internet_hospital.visvit;

import org.json.JSONObject;

public class OrderResult
{
    public String diagnosisId;
    public String orderNo;
    public long consultId;

    public OrderResult(JSONObject json)
    {
        this.consultId = json.optLong("consultId");
        this.diagnosisId = json.optString("diagnosisId");
        this.orderNo = json.optString("orderNo");
    }
}
