package com.syrivel.webservice.api;

import com.syrivel.webservice.api.configuration.WebServiceConfiguration;
import com.syrivel.webservice.api.service.WebRequestServiceFactory;
import com.syrivel.webservice.core.configuration.WebServiceConfigurationImpl;

import java.io.IOException;
import java.io.InputStream;

/**
 * Entry point of the web services: their default configuration (webservice.properties beside
 * this class: the service paths; the app adds server.url and show.code) and their factory.
 */
public class ActivTouchWebServicesFacade {

    public WebServiceConfiguration createWebServiceConfiguration() throws IOException {
        WebServiceConfigurationImpl configuration = new WebServiceConfigurationImpl();
        try (InputStream defaults = ActivTouchWebServicesFacade.class.getResourceAsStream("webservice.properties")) {
            configuration.load(defaults);
        }
        return configuration;
    }

    public WebRequestServiceFactory createWebRequestServiceFactory(WebServiceConfiguration configuration) {
        return new WebRequestServiceFactory(configuration);
    }
}
