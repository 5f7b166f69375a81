package com.syrivel.webservice.core.request.http;

import com.syrivel.android.clientcomponents.http.AndroidHttpClient;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Sends the GET requests of the web services on a client.
 */
public class GetRequestFactory {

    private final AndroidHttpClient httpClient;

    public GetRequestFactory(AndroidHttpClient httpClient) {
        this.httpClient = httpClient;
    }

    /**
     * Writes the body of a GET of path (below server.url) into response; a status other than 2xx
     * throws.
     */
    public void get(String path, OutputStream response) throws IOException {
        httpClient.get(path, response);
    }
}
