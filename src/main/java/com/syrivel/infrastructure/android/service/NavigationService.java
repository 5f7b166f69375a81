package com.syrivel.infrastructure.android.service;

import android.content.Context;

import com.syrivel.infrastructure.android.SmartActionType;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;

/**
 * Opens the app's pages from places that are not pages (the map).
 */
public class NavigationService {

    /**
     * The exhibitor's detail page.
     */
    @SuppressWarnings("deprecation")
    public static void gotoExhibitor(Context context, int exhibitorID) {
        context.sendBroadcast(NavigationIntentFactory.buildStickyGoToPageIntent(context, SmartActionType.OPEN_EXHIBITOR.action(), String.valueOf(exhibitorID)));
    }
}
