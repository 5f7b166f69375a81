/*
 * Sends one statistics event through a StatisticsFactory supplied by a plugin, but only when the
 * policy manager allows stats and a source is given. The two overloads that take an EventStatType
 * turn the type into its string and pass it to the first method.
 */
package com.syrivel.atouch.infrastructure.android.statistic;

import android.content.Context;
import android.util.Log;

import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.atouch.infrastructure.android.gdpr.PolicyManager;
import com.syrivel.atouch.infrastructure.runtime.PluginFactory;
import com.syrivel.infrastructure.android.service.data.EventStatType;

public class StatisticSender {

    public static void send(Context context, String eventType, String eventFrom, String... eventValues) {
        // Events are dropped, not queued, when stats are not allowed or eventFrom is null or
        // empty; eventType itself is not checked here.
        if (!PolicyManager.canSendStats(context) || !StringUtils.isNotNullAndNotEmpty(eventFrom)) {
            Log.d(StatisticSender.class.getName(), "eventType or eventFrom cannot be empty!");
            return;
        }
        // The factory is looked up on every call, and NullStatisticsFactory is used when no plugin
        // supplies one.
        StatisticsFactory statisticsFactory = PluginFactory.loadSingleImplementationOf(StatisticsFactory.class, new NullStatisticsFactory());
        statisticsFactory.createStatistic(context, eventType, eventFrom, eventValues).send();
    }

    public static void send(Context context, EventStatType type, String eventFrom, String... eventValues) {
        send(context, type.getType(), eventFrom, eventValues);
    }

    public static void sendFromCurrentPage(Context context, EventStatType type, String... eventValues) {
        send(context, type, ATouchApplication.getStatisticCurrentPageId(), eventValues);
    }
}
