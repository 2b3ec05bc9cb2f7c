/*
 * Holds one city of the area tree with its districts, filled from a JSON object by readJson, which
 * builds each District through District.readJson; toString gives the name a wheel row shows.
 */
package com.talvetor.internet_hospital.visvit.widget.address;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A city of the area tree, with its districts.
 */
public class City {

    private String id;
    private String code;
    private String name;
    private ArrayList<District> districts = new ArrayList<District>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public ArrayList<District> getDistricts() {
        return districts;
    }

    /**
     * Reads "id", "code", "name" and the array "districtItems".
     */
    public void readJson(JSONObject json) {
        id = json.optString("id");
        code = json.optString("code");
        name = json.optString("name");
        // A new list on every call, so reading twice does not add the districts again; a list
        // taken from getDistricts before the call keeps its old entries.
        districts = new ArrayList<District>();
        JSONArray array = json.optJSONArray("districtItems");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                // Array entries that are not JSON objects are skipped, so the list can be shorter
                // than the array.
                if (object != null) {
                    District district = new District();
                    district.readJson(object);
                    districts.add(district);
                }
            }
        }
    }

    /**
     * The wheel shows this text.
     */
    @Override
    public String toString() {
        return name;
    }
}
