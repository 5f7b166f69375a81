package com.syrivel.android.uicomponents.menu;

import android.content.Context;

import com.syrivel.android.core.container.ContainerPreferencesKt;
import com.syrivel.android.uicomponents.menu.parsing.CounterList;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.infrastructure.android.application.event.OnNotificationCounterUpdateEvent;

import java.util.Arrays;

/**
 * Recounts the drawer menu's counters (CounterList) and tells the drawers
 * (OnNotificationCounterUpdateEvent). Articles the user opened are kept per edition and no longer
 * counted.
 */
public class NotificationCounterChecker {

    private static final NotificationCounterChecker INSTANCE = new NotificationCounterChecker();
    private static final String READ_ARTICLE_IDS = "READ_ARTICLE_IDS";
    private static final long CHECK_INTERVAL_MS = 60 * 1000;

    private long lastCheck;

    public static NotificationCounterChecker getInstance() {
        return INSTANCE;
    }

    /**
     * Navigation calls this on every page: it recounts at most once a minute, unless forced.
     */
    public void check(Context context, boolean force) {
        long now = System.currentTimeMillis();
        if (force || now - lastCheck >= CHECK_INTERVAL_MS) {
            lastCheck = now;
            CounterList.count(context, ContainerPreferencesKt.getStringArray(context, READ_ARTICLE_IDS));
            BaseEventBus.post(new OnNotificationCounterUpdateEvent(CounterList.getTotalNumberOfCounterNotification()));
        }
    }

    public static void updateArticleStatus(Context context, String articleId) {
        String[] read = ContainerPreferencesKt.getStringArray(context, READ_ARTICLE_IDS);
        if (!Arrays.asList(read).contains(articleId)) {
            String[] updated = Arrays.copyOf(read, read.length + 1);
            updated[read.length] = articleId;
            ContainerPreferencesKt.storeStringArray(context, READ_ARTICLE_IDS, updated);
        }
        getInstance().check(context, true);
    }
}
