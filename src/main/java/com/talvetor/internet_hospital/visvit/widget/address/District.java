package com.talvetor.internet_hospital.visvit.widget.address;

import org.json.JSONObject;

/**
 * A county or district, the lowest level of the area tree. The name "无" stands for "no district"
 * (the cities under a municipality).
 */
public class District {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    /**
     * Reads "id" and "name"; missing keys give "".
     */
    public void readJson(JSONObject json) {
        id = json.optString("id");
        name = json.optString("name");
    }

    /**
     * The wheel shows this text.
     */
    @Override
    public String toString() {
        return name;
    }
}
