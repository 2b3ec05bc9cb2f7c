/*
 * Declares the HTTP transport GuahaoModule binds to HttpServerClient; postJson and postMultipart
 * send a body to a named servlet, return a JSONObject and declare no checked exception.
 */
package com.talvetor.internet_hospital.server.api;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

/**
 * Http请求类
 */
public interface HttpRequester {
    boolean isConnected();

    void disconnect();

    void setMobile(String mobile);

    void saveUserData();

    void setName(String name);

    //post json报文
    JSONObject postJson(String servletName, JSONObject requestData, boolean requireAuth);

    //post HttpEntity
    JSONObject postMultipart(String servletName, HttpEntity entity, boolean requireAuth);

    void setToken(String token);

}
