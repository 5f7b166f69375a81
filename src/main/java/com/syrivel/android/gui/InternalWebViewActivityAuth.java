package com.syrivel.android.gui;

import com.syrivel.android.core.service.user.authentication.LoginService;
import com.syrivel.atouch.domain.login.LoginDSL;
import com.syrivel.atouch.domain.login.LoginListener;

import java.util.Collections;

/**
 * The web view of smart action openurlwithauthentication: a page that needs the logged-in user.
 * It logs in first when needed, then loads the page with the user's token (bearer authorization);
 * a failed login closes it.
 */
public class InternalWebViewActivityAuth extends InternalWebViewActivity {

    @Override
    protected void loadTarget() {
        LoginDSL.login(this, new LoginListener() {
            @Override
            public void onSuccess() {
                String url = getIntent().getStringExtra("targetParameterValue");
                setTitle(url);
                webView.loadUrl(url, Collections.singletonMap("Authorization", "Bearer " + LoginService.getToken(InternalWebViewActivityAuth.this)));
            }

            @Override
            public void onError() {
                finish();
            }
        });
    }
}
