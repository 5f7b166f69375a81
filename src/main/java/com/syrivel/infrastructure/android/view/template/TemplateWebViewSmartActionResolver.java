package com.syrivel.infrastructure.android.view.template;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;

/**
 * Where a link of a template page goes: a web address opens in the app's web view, mailto: / tel:
 * in their apps, anything else is a smart action ("exhibitordetail/:id", relative links resolve
 * against the page's base file:///android_asset/). ":id" stands for the page's entity.
 */
final class TemplateWebViewSmartActionResolver {

    private static final String BASE_URL = "file:///android_asset/";

    private TemplateWebViewSmartActionResolver() {
    }

    static void invokeIntentFromUrl(Context context, String url, String entityId) {
        if (url.startsWith(BASE_URL)) {
            url = url.substring(BASE_URL.length());
        }
        if (entityId != null) {
            url = url.replace(":id", entityId);
        }
        if (url.startsWith("http://") || url.startsWith("https://")) {
            context.startActivity(NavigationIntentFactory.buildOpenWebViewIntent(context, url));
        } else if (url.startsWith("mailto:") || url.startsWith("tel:")) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else {
            context.sendBroadcast(NavigationIntentFactory.newSmartActionIntent(url, context));
        }
    }
}
