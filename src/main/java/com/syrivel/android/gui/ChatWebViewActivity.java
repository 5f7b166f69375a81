package com.syrivel.android.gui;

import android.content.Intent;

/**
 * The chat web view. It is brought back to front for a new chat target (REORDER_TO_FRONT), which
 * then replaces the one shown.
 */
public class ChatWebViewActivity extends InternalWebViewActivity {

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        loadTarget();
    }
}
