package com.talvetor.internet_hospital.visvit.widget.address;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A province of the area tree (/common/area/getallarea.json, "provinceItems"), with its cities.
 * The pickers take the first city of a province and the first district of a city, so the server
 * sends at least one of each.
 */
public class Province {

    private String id;
    private String code;
    private String name;
    private ArrayList<City> cities = new ArrayList<City>();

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

    public ArrayList<City> getCities() {
        return cities;
    }

    /**
     * Reads "id", "code", "name" and the array "cityItems".
     */
    public void readJson(JSONObject json) {
        id = json.optString("id");
        code = json.optString("code");
        name = json.optString("name");
        cities = new ArrayList<City>();
        JSONArray array = json.optJSONArray("cityItems");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                if (object != null) {
                    City city = new City();
                    city.readJson(object);
                    cities.add(city);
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
