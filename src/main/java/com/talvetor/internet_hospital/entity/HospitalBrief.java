/*
 * Holds a hospital's id and name read from a JSON object; missing keys become empty strings.
 */
package com.talvetor.internet_hospital.entity;

import org.json.JSONObject;

public class HospitalBrief {
    public String hospId; // 医院ID
    public String hospName; // 医院名称

    public HospitalBrief(JSONObject json) {
        hospId = json.optString("hospId", "");
        hospName = json.optString("hospName", "");
    }
}
