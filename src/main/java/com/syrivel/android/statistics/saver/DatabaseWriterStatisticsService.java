/*
 * Background job that records one statistic event. The launcher enqueues an intent carrying
 * action, origin and two parameters, and onHandleWork turns it into a StatisticEvent and pushes it
 * into the statistics database. buildEventFromIntent fills the remaining fields (time, network
 * type, app version, locale, session, OS and user) from container preferences when the work runs,
 * not when it was enqueued.
 */
package com.syrivel.android.statistics.saver;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.core.app.JobIntentService;

import com.syrivel.android.core.container.ContainerCore;
import com.syrivel.android.core.container.ContainerPreferencesKt;
import com.syrivel.android.statistics.StatisticEvent;
import com.syrivel.android.statistics.provider.DatabaseStatisticEventProvider;
import com.syrivel.android.statistics.provider.StatisticsDataProvider;
import com.syrivel.android.statistics.provider.StatisticsDataProviderFactory;

public class DatabaseWriterStatisticsService extends JobIntentService {

    /**
     * Extra keys shared with the launcher, which writes them while this service reads them back;
     * renaming one side breaks the hand-off.
     */
    public static final String PARAM_STAT_ACTION = "stat_action";
    public static final String PARAM_STAT_ACTION_FROM = "stat_action_from";
    public static final String PARAM_STAT_ACTION_PARAM_1 = "stat_action_parameter_1";
    public static final String PARAM_STAT_ACTION_PARAM_2 = "stat_action_parameter_2";
    /**
     * Log tag used by the debug dump in logAllParameterStat.
     */
    private static final String STAT_LOG = "STAT_LOG";

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * Stores the stat described by the intent in the local statistics database
     */
    @Override
    protected void onHandleWork(Intent intent) {
        // Work is dropped without writing when the intent is null or no edition is current.
        if (null != intent && ContainerCore.hasCurrentEdition()){
            // A fresh DatabaseStatisticEventProvider is built per job, but the underlying data
            // provider comes from the factory's cache.
            StatisticsDataProvider dataProvider = StatisticsDataProviderFactory.getStatDatabase(getApplicationContext());
            DatabaseStatisticEventProvider statisticsDatabase = new DatabaseStatisticEventProvider(getApplicationContext(), dataProvider);
            statisticsDatabase.pushEvent(buildEventFromIntent(getApplicationContext(), intent));
        }
    }

    /**
     * @param intent contains all parameters of the stat
     * @return the stat instance
     */
    public static StatisticEvent buildEventFromIntent(Context context, Intent intent){
        StatisticEvent event = new StatisticEvent();
        // Missing extras come back as null from getStringExtra and are stored as null.
        event.setAction(intent.getStringExtra(PARAM_STAT_ACTION));
        event.setActionParameter1(intent.getStringExtra(PARAM_STAT_ACTION_PARAM_1));
        event.setActionParameter2(intent.getStringExtra(PARAM_STAT_ACTION_PARAM_2));
        event.setActionFrom(intent.getStringExtra(PARAM_STAT_ACTION_FROM));

        // Stored as whole seconds since the epoch, as text: 1700000000123 ms becomes "1700000000".
        long currentTime = System.currentTimeMillis() / 1000;
        event.setEventTime(String.valueOf(currentTime));
        event.setInternetAccessType(ContainerPreferencesKt.getInternetAccessType(context));
        event.setApplicationVersion(ContainerPreferencesKt.getApplicationVersionName(context));
        event.setApplicationVersionNumber(ContainerPreferencesKt.getApplicationVersionCode(context));
        event.setLocale(ContainerPreferencesKt.getUserLocale(context));

        event.setSessionId(ContainerPreferencesKt.getSessionId(context));
        event.setDeviceOsVersion(ContainerPreferencesKt.getDeviceOs(context));
        event.setUserId(ContainerPreferencesKt.getUserId(context));
        return event;
    }

    /**
     * Builds one multi-line debug entry framed by separator lines, with one field per line. Device
     * family is written as fixed Android text rather than read from the event.
     */
    private static void logAllParameterStat(StatisticEvent event){
        String action = " action = " + event.getAction() + "\n";
        String actionFrom = " action_from = " + event.getActionFrom() + "\n";
        String actionParameter1 = " action_parameter1 = " + event.getActionParameter1() + "\n";
        String actionParameter2 = " action_parameter2 = " + event.getActionParameter2() + "\n";
        String applicationVersion = " application_version = " + event.getApplicationVersion() + "\n";
        String applicationVersionNumber = " application_version_number = " + event.getApplicationVersionNumber() + "\n";
        String creationTime = " creation_time = " + event.getEventTime() + "\n";
        String deviceFamily = " device_family =  Android (hardcoded) \n";
        String deviceOsVersion = " device_os_version = " + event.getDeviceOsVersion() + "\n";
        String internetAccessType = " internet_access_type = " + event.getInternetAccessType() + "\n";
        String locale = " locale = " + event.getLocale() + "\n";
        String sessionId = " session_id = " + event.getSessionId() + "\n";
        String userId = " user_id = " + event.getUserId() + "\n";
        String sep = "___________________________________________________ \n";
        Log.d(STAT_LOG, sep+action+actionFrom+actionParameter1+actionParameter2+applicationVersion+applicationVersionNumber
                +creationTime+deviceFamily+deviceOsVersion+internetAccessType+locale+sessionId+userId+sep);
    }

}
