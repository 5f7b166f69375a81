package com.syrivel.atouch.infrastructure.android.statistic;

import android.content.Context;

/**
 * Plugin that StatisticSender asks for the statistic of each event.
 */
public interface StatisticsFactory {

    Statistic createStatistic(Context context, String eventType, String eventFrom, String... eventValues);
}
