package com.syrivel.android.fullpagead;

import android.content.Context;
import android.content.Intent;

import com.syrivel.android.R;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;

import java.util.Arrays;

/**
 * A navigation as the full-page promos read it: the page it opens (GO_TO_HOME without page: the
 * home page) and the entity it opens the page for.
 */
public class FullPageAdIntent {

    private final Intent intent;
    private final String homePageId;

    public FullPageAdIntent(Context context, Intent intent) {
        this.intent = intent;
        this.homePageId = context.getString(R.string.main_page_id);
    }

    public boolean isActionNotIn(String... actions) {
        return !Arrays.asList(actions).contains(intent.getAction());
    }

    public boolean getBoolean(String name, boolean defaultValue) {
        return intent.getBooleanExtra(name, defaultValue);
    }

    public String getPageId() {
        String pageId = intent.getStringExtra(NavigationIntentFactory.PAGE_KEY);
        return pageId == null && NavigationIntentFactory.GO_TO_HOME.equals(intent.getAction()) ? homePageId : pageId;
    }

    /**
     * The page's entity ("targetParameterValue"): the exhibitor of an exhibitor page, the
     * category of a category page.
     */
    public String getEntityId() {
        return intent.getStringExtra("targetParameterValue");
    }
}
