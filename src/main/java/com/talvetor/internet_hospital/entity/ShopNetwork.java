/*
 * Holds one pickup store's details read from a JSON object; the class is Serializable, so a store
 * can be passed as a whole.
 */
package com.talvetor.internet_hospital.entity;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 网点信息
 *
 */
public class ShopNetwork implements Serializable {

    private static final long serialVersionUID = 1L;

    public String storeId; // 取药网点uuid
    public String name; // 网点名称
    public String address; // 门店地址
    public String tel; // 联系方式
    public String serviceTime; // 营业时间
    /**
     * distance stays as the text the JSON sends; it is not computed here from latitude and
     * longitude.
     */
    public String distance; // 距离
    public double latitude; // 纬度
    public double longitude;// 经度

    public ShopNetwork(JSONObject json) {
        storeId = json.optString("storeId", "");
        name = json.optString("name", "");
        address = json.optString("address", "");
        tel = json.optString("tel", "");
        serviceTime = json.optString("serviceTime", "");
        distance = json.optString("distance", "");
        // Absent or non-numeric coordinates become 0.0, which is also a valid coordinate, so a
        // missing value cannot be told apart from a real 0.
        latitude = json.optDouble("latitude", 0);
        longitude = json.optDouble("longitude", 0);
    }
}
