/*
 * Holds one purchased item of a diagnosis order, read from a JSON object; every value is kept as a
 * string, a number such as 2 is read as the text "2", and a missing key becomes an empty string.
 */
package com.talvetor.internet_hospital.entity;

import org.json.JSONObject;

/**
 * 购买项目
 */
public class BuyItem  {
    /**
     * Order passed to the constructor; DiagnosisOrder passes itself while it fills its buyItems
     * list, and the reference is never reassigned.
     */
    final DiagnosisOrder order;
    public String id; // 购买项目Id
    public String name; // 购买项目名称
    public String number; // 获取数量
    public String price; // 购买项目单价
    public String fee; // 购买项目费
    public String sourceFlag; // 购买来源
    public String createdTime; // 购买时间

    public BuyItem(DiagnosisOrder diagnosisOrder, JSONObject jsonObject) {
        order = diagnosisOrder;
        id =jsonObject.optString("id", "");
        name =jsonObject.optString("name", "");
        number =jsonObject.optString("number", "");
        price =jsonObject.optString("price", "");
        fee =jsonObject.optString("fee", "");
        sourceFlag =jsonObject.optString("sourceFlag", "");
        createdTime =jsonObject.optString("createdTime", "");
    }
}
