/*
 * Hands out one cached StatisticsDataProvider per statistics database file. The file name joins a
 * resource base name, the container's full name and a .sqlite suffix.
 */
package com.syrivel.android.statistics.provider;

import android.content.Context;

import com.syrivel.android.R;
import com.syrivel.android.core.container.ContainerCore;

import java.io.File;

public class StatisticsDataProviderFactory {

    /**
     * Shared by every caller while the current edition stays the same.
     */
    private static StatisticsDataProvider statDataProvider;
    private static String statDatabasePath;

    private static String getCurrentStatDatabase(Context context) {
        return context.getString(R.string.statistics_database_name) + "_" + ContainerCore.getFullName() + ".sqlite";
    }

    public static StatisticsDataProvider getStatDatabase(Context context){
        // Not synchronized; a new current edition gets its own database.
        if (null == statDataProvider || !context.getDatabasePath(getCurrentStatDatabase(context)).getAbsolutePath().equals(statDatabasePath)){
            String dbName = getCurrentStatDatabase(context);
            File statisticsDatabaseFile = context.getDatabasePath(dbName);
            statDatabasePath = statisticsDatabaseFile.getAbsolutePath();
            statDataProvider = new StatisticsDataProvider(context.getApplicationContext(), dbName, statisticsDatabaseFile.getAbsolutePath(), 1);
        }

        return statDataProvider;
    }
}
