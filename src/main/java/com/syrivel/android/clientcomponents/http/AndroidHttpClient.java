package com.syrivel.android.clientcomponents.http;

import com.syrivel.android.common.http.HttpUtil;
import com.syrivel.webservice.api.configuration.WebServiceConfiguration;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.commons.io.IOUtils;

import okhttp3.Response;

/**
 * HTTP client of the web services: requests go to paths below the configured server.url, each
 * call limited to the timeout.
 */
public class AndroidHttpClient {

    private final WebServiceConfiguration configuration;
    private final int timeoutMillis;

    public AndroidHttpClient(WebServiceConfiguration configuration, int timeoutMillis) {
        this.configuration = configuration;
        this.timeoutMillis = timeoutMillis;
    }

    /**
     * Posts body as a form; a status other than 2xx throws.
     */
    public void post(String path, String body) throws IOException {
        String url = configuration.get("server.url") + path;
        try (Response response = HttpUtil.post(url, body, timeoutMillis)) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " for " + url);
            }
        }
    }

    /**
     * Writes the body of a GET into outputStream; a status other than 2xx throws.
     */
    public void get(String path, OutputStream outputStream) throws IOException {
        String url = configuration.get("server.url") + path;
        try (Response response = HttpUtil.getResponse(url, timeoutMillis)) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " for " + url);
            }
            IOUtils.copy(response.body().byteStream(), outputStream);
        }
    }
}
