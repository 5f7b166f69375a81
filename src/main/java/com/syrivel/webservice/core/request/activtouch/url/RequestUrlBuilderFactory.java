package com.syrivel.webservice.core.request.activtouch.url;

import com.syrivel.webservice.api.configuration.WebServiceConfiguration;

/**
 * Builds the request URLs of the web services from their configuration; the content update
 * (issue 10) adds the builders its requests use.
 */
public class RequestUrlBuilderFactory {

    private final WebServiceConfiguration configuration;

    public RequestUrlBuilderFactory(WebServiceConfiguration configuration) {
        this.configuration = configuration;
    }
}
