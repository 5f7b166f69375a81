/*
 * Statistic implementation whose send first enqueues a local database write of the event through
 * DatabaseWriterStatisticsService. It then schedules a backend upload job unless one is already
 * pending. The constructor normalises the optional parameters, and for shortlist events it unpacks
 * a query string in the first parameter into type and id.
 */
package com.syrivel.android.statistics.saver;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.app.JobIntentService;

import com.syrivel.android.R;
import com.syrivel.android.core.container.ContainerCore;
import com.syrivel.android.core.db.dataprovider.DataProviderFactory;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.android.statistics.sender.BackendSenderStatisticsService;
import com.syrivel.atouch.infrastructure.android.statistic.Statistic;
import com.syrivel.domain.Constants;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;

public class DatabaseWriterStatisticsServiceLauncher implements Statistic {

    /**
     * Fixed job IDs: the first names the JobIntentService work queue, and the second is searched
     * among pending jobs so that only one upload job is queued at a time.
     */
    private static final int DATA_BASE_STATS_WRITER_SERVICE_ID= 210695;
    private static final int BACKEND_SENDER_STATISTICS_SERVICE_ID = 280476;

    private final Context context;
    private final String eventType;
    private final String eventFrom;
    private String param1;
    private String param2;

    public DatabaseWriterStatisticsServiceLauncher(
            Context context, final String eventType,
            final String eventFrom, final String... params
    ){
        this.context = context;
        this.eventType= eventType;
        this.eventFrom= eventFrom;
        // Absent, null or empty varargs become the empty-string constant, so both fields are
        // non-null at this point.
        this.param1 = (params.length > 0 && StringUtils.isNotNullAndNotEmpty(params[0])) ? params[0] : Constants.EMPTY_STRING;
        this.param2 = (params.length > 1 && StringUtils.isNotNullAndNotEmpty(params[1])) ? params[1] : Constants.EMPTY_STRING;

        // For example, addToShortlist with params ["type=x&id=42"] ends with param1 "x" and param2
        // "42". A missing key leaves that field null, since getQueryParameter returns null for it.
        if (!this.param1.equals(Constants.EMPTY_STRING) && this.param2.equals(Constants.EMPTY_STRING) &&
                (eventType.equals("addToShortlist") || eventType.equals("removeFromShortlist"))){
            // param1 holds a query string: split it into its type and id values
            Uri uriParam = Uri.parse("http://www.dummy.org/?" + this.param1);

            String type = uriParam.getQueryParameter("type");
            String id = uriParam.getQueryParameter("id");

            this.param1 = type;
            this.param2 = id;
        }
    }

    /**
     * 1- JobIntentService : on enregistre localement la stat.
     *
     * 2- JobService : on planifie l'envoi des stats au backend, avec le délai
     * lu dans la base de l'édition.
     */
    @Override
    public void send() {
        startLocalWriterJob();
        startBackendJob();
    }

    private void startLocalWriterJob(){
        Intent intent = new Intent(context, DatabaseWriterStatisticsService.class);
        intent.putExtra(DatabaseWriterStatisticsService.PARAM_STAT_ACTION, eventType);
        intent.putExtra(DatabaseWriterStatisticsService.PARAM_STAT_ACTION_FROM, eventFrom);
        intent.putExtra(DatabaseWriterStatisticsService.PARAM_STAT_ACTION_PARAM_1, param1);
        intent.putExtra(DatabaseWriterStatisticsService.PARAM_STAT_ACTION_PARAM_2, param2);
        JobIntentService.enqueueWork(context, DatabaseWriterStatisticsService.class, DATA_BASE_STATS_WRITER_SERVICE_ID, intent);
    }

    private void startBackendJob(){
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);

        // Scanning pending jobs for the sender ID stops repeated send calls from rescheduling an
        // upload that is already waiting, which would otherwise replace it and push it back.
        boolean isAlreadyScheduled = false;
        for(JobInfo jobInfo : jobScheduler.getAllPendingJobs()){
            if(jobInfo.getId() == BACKEND_SENDER_STATISTICS_SERVICE_ID){
                isAlreadyScheduled = true;
                break;
            }
        }

        if (!isAlreadyScheduled && ContainerCore.hasCurrentEdition()) {
            // Scheduling also needs the show database, because the upload delay is read from it.
            if (DataProviderFactory.getShowDatabase(context).dbExists()){
                long timeout = getPushDefaultIntervalMillis();
                // Setting the minimum latency and the override deadline to the same value makes
                // the upload run once, after about timeout milliseconds.
                jobScheduler.schedule(new JobInfo.Builder(
                        BACKEND_SENDER_STATISTICS_SERVICE_ID,
                        new ComponentName(context, BackendSenderStatisticsService.class))
                        .setMinimumLatency(timeout)
                        .setOverrideDeadline(timeout)
                        .build());
            }
        }
    }

    /**
     * Reads the delay with the sql_stats_upload query. The cooldown_default integer resource is
     * passed as execForLong's default and is also returned on any exception. The result is used as
     * milliseconds.
     */
    private long getPushDefaultIntervalMillis() {
        int defaultValue = context.getResources().getInteger(R.integer.cooldown_default);
        try {
            return SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_stats_upload).execForLong(defaultValue);
        } catch(Exception exception) {
            return defaultValue;
        }
    }
}
