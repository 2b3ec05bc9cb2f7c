/*
 * Holds one tracking step of a shipment: its text and arrival time, plus a final reference to the
 * ExpressInfo that created it; missing keys become empty strings.
 */
package com.talvetor.internet_hospital.entity;

import org.json.JSONObject;

/**
 * 快递物流信息
 */
public class ExpressItem {
    final ExpressInfo express;
    public String context; // 物流轨迹内容
    public String receiptTime; // 到达时间

    public ExpressItem(ExpressInfo express, JSONObject jsonObject) {
        this.express = express;
        context = jsonObject.optString("context", "");
        receiptTime = jsonObject.optString("receiptTime", "");
    }
}
