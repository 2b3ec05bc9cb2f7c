/*
 * Holds one prescribed drug line of a diagnosis order, parsed from a JSON object; every value is
 * kept as a string and a missing key becomes an empty string.
 */
package com.talvetor.internet_hospital.entity;

import org.json.JSONObject;

/**
 * 药品项目
 */
public class DrugItem {
    /**
     * Owning order supplied by the constructor; DiagnosisOrder passes itself while it builds
     * drugItems, before its buyItems list exists.
     */
    final DiagnosisOrder order;
    public String id; // 药品项目Id
    public String name;// 药品项目名称
    public String unit; // 药品项目单位
    public String price; // 药品项目单价
    public String referencePrice; // 指导单价
    public String fee; // 药品项目费
    public String dose; // 用量
    public String number; // 获取数量
    public String manufacturer; // 生产厂商
    public String batchNo; // 生产批号
    public String batch; // 批次
    public String remark; // 备注

    public DrugItem(DiagnosisOrder order, JSONObject object) {
        this.order = order;
        id = object.optString("id", "");
        name = object.optString("name", "");
        unit = object.optString("unit", "");
        // price, referencePrice and fee are copied separately from the JSON; fee is not computed
        // here from price and number.
        price = object.optString("price", "");
        referencePrice = object.optString("referencePrice", "");
        fee = object.optString("fee", "");
        dose = object.optString("dose", "");
        number = object.optString("number", "");
        manufacturer = object.optString("manufacturer", "");
        batchNo = object.optString("batchNo", "");
        batch = object.optString("batch", "");
        remark = object.optString("remark", "");
    }
}
