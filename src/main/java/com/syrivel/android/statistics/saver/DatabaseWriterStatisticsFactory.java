package com.syrivel.android.statistics.saver;

import android.content.Context;

import com.syrivel.atouch.infrastructure.android.statistic.Statistic;
import com.syrivel.atouch.infrastructure.android.statistic.StatisticsFactory;

/**
 * The StatisticsFactory plugin: every event is written to the statistics database of the edition,
 * then uploaded by BackendSenderStatisticsService.
 */
public class DatabaseWriterStatisticsFactory implements StatisticsFactory {

    @Override
    public Statistic createStatistic(Context context, String eventType, String eventFrom, String... eventValues) {
        return new DatabaseWriterStatisticsServiceLauncher(context, eventType, eventFrom, eventValues);
    }
}
