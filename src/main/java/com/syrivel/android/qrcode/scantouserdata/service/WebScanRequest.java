/*
 * Turns a scanned QR code into a user-data lookup. request stores the listener, builds the target
 * URL and subscribes this object to an async HTTP stream. The response string then reaches onNext,
 * which parses it and hands the result back. Codes with the smart-action prefix are instead
 * broadcast locally as a navigation intent, and the method yields an empty URL.
 */
package com.syrivel.android.qrcode.scantouserdata.service;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.syrivel.android.common.http.HttpUtil;
import com.syrivel.android.common.http.URLEncoder;
import com.syrivel.android.common.rx.AutoUnsubscribableSubscriber;
import com.syrivel.android.common.rx.SimpleSubscriber;
import com.syrivel.android.core.container.ContainerCore;
import com.syrivel.android.core.container.ContainerResources;
import com.syrivel.android.core.service.user.authentication.LoginService;
import com.syrivel.android.qrcode.scantouserdata.parser.ScanHistoryParser;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;

class WebScanRequest extends SimpleSubscriber<String> implements ScanInfoDataRequest {

    /**
     * Assigned in request before the subscription starts, because onNext dereferences it.
     */
    private ScanUserDataRequestListener listener;

    private Context context;

    public WebScanRequest(Context context) {
        this.context = context;
    }

    @Override
    public void onNext(String responseData) {
        try {
            // Exceptions thrown while parsing or delivering the result go to onError and are
            // logged, so they do not propagate into the stream.
            this.listener.onResponse(ScanHistoryParser.parse(responseData));
        }catch(Exception ex){
            this.listener.onError();
            Log.e(getClass().getName(), ex.getMessage());
        }
    }

    private String createUrlForQrCode(String code){
        String url = "";
        if (code.startsWith("https://qrcodes.example/")) {
            // Smart action codes are broadcast locally instead of being sent to the scan web service
            String[] urlSplit = code.substring(24).split("/");
            StringBuffer intentUrl = new StringBuffer();
            // Drops the 24-character prefix, splits the rest on slashes, skips the first two
            // segments and rejoins the remainder. For the prefix plus a/b/c/d this gives "c/d/",
            // and the next line cuts the trailing slash to "c/d".
            for (int i = 2; i < urlSplit.length; i++) {
                intentUrl.append(urlSplit[i] + "/");
            }
            Intent newIntent = NavigationIntentFactory.newSmartActionIntent(intentUrl.toString().substring(0, intentUrl.toString().lastIndexOf("/")), context);
            context.sendBroadcast(newIntent);
        } else {
            context.getResources();
            String userId = LoginService.getLoggedUserId(context);
            String edition = ContainerCore.getEditionCode();
            String scanWS = ContainerResources.getString(context, "scan_webservice");
            // The scan_webservice resource is a format template filled with the edition code, the
            // logged user id and the UTF-8 URL-encoded code, in that order.
            url = String.format(scanWS, edition, userId, URLEncoder.utf8Encode(code));
        }

        return url;
    }

    @Override
    public void request(String code, ScanUserDataRequestListener listener) {
        this.listener = listener;
        HttpUtil.newAndroidAsyncHttpStream(createUrlForQrCode(code))
                .subscribe(new AutoUnsubscribableSubscriber<>(this));
    }
}
