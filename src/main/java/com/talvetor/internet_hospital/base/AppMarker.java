package com.talvetor.internet_hospital.base;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 标记接口: an object the server's JSON fills.
 */
public interface AppMarker {

    /**
     * Fills this object from the server's JSON and returns it.
     */
    AppMarker parse(JSONObject json) throws JSONException;

}
