package com.syrivel.atouch.infrastructure.android.statistic;

import android.content.Context;

/**
 * Used when no single StatisticsFactory plugin is registered: the events go nowhere.
 */
public class NullStatisticsFactory implements StatisticsFactory {

    @Override
    public Statistic createStatistic(Context context, String eventType, String eventFrom, String... eventValues) {
        return () -> { };
    }
}
