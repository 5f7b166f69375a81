package com.syrivel.atouch.infrastructure.webservice;

import android.content.Context;

import com.syrivel.android.R;
import com.syrivel.webservice.api.configuration.WebServiceConfiguration;

/**
 * Puts the app's own settings over the web services' defaults: the backend address of
 * values/backend.xml.
 */
public final class WebServiceFactoryConfigurationOverwrite {

    private WebServiceFactoryConfigurationOverwrite() {
    }

    public static void overwrite(Context context, WebServiceConfiguration configuration) {
        configuration.put("server.url", context.getString(R.string.webservice_server_url));
    }
}
