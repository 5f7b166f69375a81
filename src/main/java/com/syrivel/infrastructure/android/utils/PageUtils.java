package com.syrivel.infrastructure.android.utils;

import android.app.Activity;
import android.content.Context;

/**
 * What the navigation gave the page on screen: the extras of its activity's intent.
 */
public final class PageUtils {

    private static final String ENTITY_ID_KEY = "targetParameterValue";

    private PageUtils() {
    }

    /**
     * The entity a detail page shows (the GO_TO's "targetParameterValue"); null outside an activity.
     */
    public static String resolveEntityId(Context context) {
        return resolvePageParameter(context, ENTITY_ID_KEY);
    }

    public static String resolvePageParameter(Context context, String key) {
        return context instanceof Activity ? ((Activity) context).getIntent().getStringExtra(key) : null;
    }
}
