package com.syrivel.android.login.authentication;

import android.content.Intent;

import com.syrivel.atouch.infrastructure.android.application.event.OnLoginEvent;
import com.syrivel.infrastructure.android.activity.PageFragmentActivity;
import com.squareup.otto.Subscribe;

/**
 * The login provider selector (PAGE_KEY oauth_login_provider_selector): a page whose items start
 * their provider's OAuth flow (smart action startoauthflow). It closes when the login ends; left
 * with Back, it tells the login (AuthenticationActivityFinish).
 */
public class OAuthPageFragmentActivity extends PageFragmentActivity {

    @Subscribe
    public void onLoginEvent(OnLoginEvent event) {
        finish();
    }

    @Override
    public void onBackPressed() {
        sendBroadcast(new Intent("com.syrivel.activtouch.AuthenticationActivityFinish").setPackage(getPackageName()));
        super.onBackPressed();
    }
}
