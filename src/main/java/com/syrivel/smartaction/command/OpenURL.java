/*
 * Opens targetUrl in the in-app web view with the caller's extras attached. A null or empty URL
 * shows a long toast with fixed English text instead.
 */
package com.syrivel.smartaction.command;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.syrivel.atouch.domain.smartaction.SmartAction;
import com.syrivel.common.util.StringUtil;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;

public class OpenURL implements SmartAction {

    private final String targetUrl;

    public OpenURL(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    @Override
    public void execute(Context context) {
        execute(context, Bundle.EMPTY);
    }

    @Override
    public void execute(Context context, Bundle extras) {
        if (StringUtil.isNotNullAndNotEmpty(targetUrl)) {
            Intent intent = NavigationIntentFactory.buildOpenWebViewIntent(context, targetUrl);
            // Extras are merged into the web view intent; the one-argument form adds an empty
            // bundle.
            intent.putExtras(extras);
            context.startActivity(intent);
        }else{
            Toast.makeText(context, "URL is not valid", Toast.LENGTH_LONG).show();
        }
    }
}
