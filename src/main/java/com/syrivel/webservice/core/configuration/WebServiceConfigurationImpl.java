/*
 * Keeps the web service settings in one Properties table, filled by load and put; get gives null
 * for a key that neither has set.
 */
package com.syrivel.webservice.core.configuration;

import com.syrivel.webservice.api.configuration.WebServiceConfiguration;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class WebServiceConfigurationImpl implements WebServiceConfiguration {

    private final Properties properties = new Properties();

    /**
     * Loads add up; a key that is read again or put later replaces the earlier value.
     */
    public void load(InputStream in) throws IOException {
        properties.load(in);
    }

    @Override
    public void put(String key, String value) {
        properties.setProperty(key, value);
    }

    @Override
    public String get(String key) {
        return properties.getProperty(key);
    }
}
