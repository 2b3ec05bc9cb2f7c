/*
 * Guice module for the server layer: each bind maps a server.api interface to its server.request
 * class, which Guice then supplies wherever that interface is injected.
 */
package com.talvetor.internet_hospital.roboguice.module;

import com.google.inject.AbstractModule;
import com.talvetor.internet_hospital.server.api.HospitalApi;
import com.talvetor.internet_hospital.server.api.HttpRequester;
import com.talvetor.internet_hospital.server.api.JsonRequestBuilder;
import com.talvetor.internet_hospital.server.api.JsonResponseParser;
import com.talvetor.internet_hospital.server.request.HospitalApiImpl;
import com.talvetor.internet_hospital.server.request.HttpServerClient;
import com.talvetor.internet_hospital.server.request.ServerResponseParser;

/**
 * 网络请求bean
 */
public class GuahaoModule extends AbstractModule{

    @Override
    protected void configure() {
        bind(HospitalApi.class).to(HospitalApiImpl.class);

        // Both packages have a JsonRequestBuilder, so the implementation is spelled out in full;
        // the import names the interface.
        bind(JsonRequestBuilder.class).to(com.talvetor.internet_hospital.server.request.JsonRequestBuilder.class);
        bind(JsonResponseParser.class).to(ServerResponseParser.class);

        bind(HttpRequester.class).to(HttpServerClient.class);
    }

}
