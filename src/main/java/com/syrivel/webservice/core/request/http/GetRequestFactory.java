package com.syrivel.webservice.core.request.http;

import com.syrivel.android.clientcomponents.http.AndroidHttpClient;

/**
 * Builds the GET requests of the web services on a client; the content update (issue 10) adds
 * the requests.
 */
public class GetRequestFactory {

    private final AndroidHttpClient httpClient;

    public GetRequestFactory(AndroidHttpClient httpClient) {
        this.httpClient = httpClient;
    }
}
