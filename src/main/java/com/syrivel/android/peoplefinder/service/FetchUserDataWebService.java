/*
 * Fetches a shared location's user-data row as a JSON object and opens the sharer's photo as a
 * byte stream, both through HttpUtil. A non-successful HTTP answer becomes an IOException that
 * names the status code. ShareServiceFactory fixes the URL format and the edition code at
 * construction.
 */
package com.syrivel.android.peoplefinder.service;

import com.syrivel.android.common.http.HttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.Response;

/**
 * Reads a shared location (its user-data row, as the user data sync carries it) and the sharer's
 * photo from the backend.
 */
public class FetchUserDataWebService {

    /**
     * String.format pattern that gets the edition code and then the shared location ID as its
     * arguments, on every call.
     */
    private final String locationURLFormat;
    private final String editionCode;

    FetchUserDataWebService(String locationURLFormat, String editionCode) {
        this.locationURLFormat = locationURLFormat;
        this.editionCode = editionCode;
    }

    public JSONObject getSharedLocation(String sharedLocationID) throws IOException, JSONException {
        // try-with-resources closes the response, and the connection with it, whether parsing
        // succeeds or throws.
        try (Response response = HttpUtil.getResponse(String.format(locationURLFormat, editionCode, sharedLocationID))) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " for shared location " + sharedLocationID);
            }
            // The whole body is read as text first; a body that is not a JSON object throws
            // JSONException to the caller.
            return new JSONObject(response.body().string());
        }
    }

    /**
     * The caller closes the stream.
     */
    public InputStream getPhoto(String photoURL) throws IOException {
        // Not in try-with-resources, because the response must stay open for the returned stream
        // to be readable.
        Response response = HttpUtil.getResponse(photoURL);
        if (!response.isSuccessful()) {
            // Closed here because on failure no stream is handed back through which it could be
            // released.
            response.close();
            throw new IOException("HTTP " + response.code() + " for " + photoURL);
        }
        return response.body().byteStream();
    }
}
