package com.syrivel.android.common.http;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Blocking calls return the response whatever its status; the caller checks it and reads or
 * closes its body.
 */
public final class HttpUtil {

    private static final MediaType FORM = MediaType.get("application/x-www-form-urlencoded");
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private HttpUtil() {
    }

    public static Response getResponse(String url) throws IOException {
        return CLIENT.newCall(new Request.Builder().url(url).build()).execute();
    }

    public static Response getResponse(String url, int timeoutMillis) throws IOException {
        return withTimeout(timeoutMillis).newCall(new Request.Builder().url(url).build()).execute();
    }

    /**
     * Posts parameters, already URL-encoded as "a=1&b=2", as a form body.
     */
    public static Response post(String url, String parameters, int timeoutMillis) throws IOException {
        Request request = new Request.Builder().url(url).post(RequestBody.create(parameters, FORM)).build();
        return withTimeout(timeoutMillis).newCall(request).execute();
    }

    /**
     * GETs url on an I/O thread and emits its body once on the main thread; a failed call or a
     * non-2xx status ends in onError instead.
     */
    public static Observable<String> newAndroidAsyncHttpStream(String url) {
        return Observable.fromCallable(() -> {
            try (Response response = getResponse(url)) {
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code() + " for " + url);
                }
                return response.body().string();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    private static OkHttpClient withTimeout(int timeoutMillis) {
        return CLIENT.newBuilder().callTimeout(timeoutMillis, TimeUnit.MILLISECONDS).build();
    }
}
