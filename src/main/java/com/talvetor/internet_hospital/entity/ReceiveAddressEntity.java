/*
 * Holds one delivery address parsed from a JSON object; every field is kept as a string and a
 * missing key becomes an empty string. The class is Serializable, so a whole address can go
 * through Java serialization.
 */
package com.talvetor.internet_hospital.entity;

import java.io.Serializable;

import org.json.JSONObject;

public class ReceiveAddressEntity implements Serializable {

    /**
     * Changing this id makes previously serialized addresses fail to deserialize.
     */
    private static final long serialVersionUID = -2160605843625562445L;
    public String id; // 收件地址id
    public String name;// 姓名
    public String mobile;// 手机号
    public String phone;// 固定电话
    public String provinceId;// 所在省
    public String provinceName;// 所在省名称
    public String cityId;// 所在市
    public String cityName;// 所在市名称
    public String districtId;// 所在区县
    public String districtName;// 所在区县名称
    public String address;// 详细地址
    /**
     * allAddress is copied as sent; it is not assembled here from the province, city, district and
     * address fields.
     */
    public String allAddress;// 完整地址
    public String gmtCreated;// 收件地址创建时间
    public String gmtModified;// 收件地址最新一次修改时间

    /**
     * The no-arg constructor leaves every field null, so code that builds an address by hand must
     * set each field it later reads.
     */
    public ReceiveAddressEntity() {
    }

    public ReceiveAddressEntity(JSONObject json) {
        id = json.optString("id", "");
        name = json.optString("name", "");
        mobile = json.optString("mobile", "");
        phone = json.optString("phone", "");
        provinceId = json.optString("provinceId", "");
        provinceName = json.optString("provinceName", "");
        cityId = json.optString("cityId", "");
        cityName = json.optString("cityName", "");
        districtId = json.optString("districtId", "");
        districtName = json.optString("districtName", "");
        address = json.optString("address", "");
        allAddress = json.optString("allAddress", "");
        gmtCreated = json.optString("gmtCreated", "");
        gmtModified = json.optString("gmtModified", "");
    }

}
