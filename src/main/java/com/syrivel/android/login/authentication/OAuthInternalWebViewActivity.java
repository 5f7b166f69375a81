package com.syrivel.android.login.authentication;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.syrivel.android.core.container.ContainerCore;
import com.syrivel.android.gui.InternalWebViewActivity;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.smartaction.android.SmartActionReceiver;

/**
 * The login provider's sign-in page. Its end, a link in the edition's scheme (endoauthflow), runs
 * here as a smart action, so the login closes this page when it succeeds. Left with Back, it tells
 * the login (OAuthInternalWebViewActivityFinish).
 */
public class OAuthInternalWebViewActivity extends InternalWebViewActivity {

    @Override
    protected void loadTarget() {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith(ContainerCore.getEditionCode() + "://")) {
                    new SmartActionReceiver().onReceive(OAuthInternalWebViewActivity.this,
                            NavigationIntentFactory.newSmartActionIntent(url, OAuthInternalWebViewActivity.this));
                    return true;
                }
                return false;
            }
        });
        super.loadTarget();
    }

    @Override
    public void onBackPressed() {
        if (!webView.canGoBack()) {
            sendBroadcast(new Intent("com.syrivel.activtouch.OAuthInternalWebViewActivityFinish").setPackage(getPackageName()));
        }
        super.onBackPressed();
    }
}
