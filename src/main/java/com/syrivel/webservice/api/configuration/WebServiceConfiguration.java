package com.syrivel.webservice.api.configuration;

/**
 * Settings of the web services by key, e.g. "server.url", "show.code".
 */
public interface WebServiceConfiguration {

    void put(String key, String value);

    String get(String key);
}
