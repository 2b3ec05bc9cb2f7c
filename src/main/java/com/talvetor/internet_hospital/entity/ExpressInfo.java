/*
 * Parses a shipment's tracking data from a JSON object. It first reads header fields for the
 * tracking number, carrier and sign-off status. It then builds a list of ExpressItem track entries
 * from the optional items array, and each entry gets a reference to this object.
 */
package com.talvetor.internet_hospital.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 物流信息
 */
public class ExpressInfo {
    public String expressNo; // 快递单号
    public String expressCode; // 快递公司代码
    public String expressName; // 快递公司名称
    public String expressStatus; // 快递签收状态
    public String expressStatusText; // 快递签收状态描述
    public List<ExpressItem> items; // 快递物流信息

    public ExpressInfo(JSONObject json) throws JSONException {
        expressNo = json.optString("expressNo", "");
        expressCode = json.optString("expressCode", "");
        expressName = json.optString("expressName", "");
        expressStatus = json.optString("expressStatus", "");
        expressStatusText = json.optString("expressStatusText", "");
        // A missing or non-array items value leaves the list empty, never null; an element that is
        // not an object makes getJSONObject throw and aborts construction.
        JSONArray jsonArray = json.optJSONArray("items");
        items = new ArrayList<ExpressItem>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                ExpressItem expressItem = new ExpressItem(this, object);
                items.add(expressItem);
            }
        }
    }
}
