/*
 * Builds a banner entry from a JSON object; missing keys fall back to -1 for the id and to empty
 * strings for the text fields.
 */
package com.talvetor.internet_hospital.entity;

import org.json.JSONObject;

public class Banner {
    public int id;
    public String imageUrl; // 图片URL
    public String titleCn; // 图片中文描述

    public Banner(JSONObject json) {
        id = json.optInt("id", -1);
        imageUrl = json.optString("imageUrl", "");
        titleCn = json.optString("titleCn", "");
    }
}
