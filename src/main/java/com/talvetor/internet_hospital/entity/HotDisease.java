package com.talvetor.internet_hospital.entity;

import org.json.JSONObject;

/**
 * 热门疾病: one tile of the home page, read from getHotDisease.json with the fields of Banner
 * (id, imageUrl, titleCn).
 */
public class HotDisease extends Banner {

    public HotDisease(JSONObject json) {
        super(json);
    }
}
