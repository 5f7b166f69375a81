/*
 * Runs as a scheduled job that reads stored statistic events, serializes them to JSON, posts them
 * to a report service and then erases them. onStartJob starts an AsyncTask whose background step
 * builds a database-backed event provider and calls sendStatsToBackend, and onPostExecute marks
 * the job finished without asking for a reschedule. The recordsToProcess field carries state
 * between sends by this instance: a failure shrinks the next batch, and a success restores it to
 * all records. onStopJob cancels the task and asks for no retry.
 */
package com.syrivel.android.statistics.sender;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.AsyncTask;
import android.util.Log;

import com.syrivel.android.core.container.ContainerCore;
import com.syrivel.android.statistics.StatisticEvent;
import com.syrivel.android.statistics.provider.DatabaseStatisticEventProvider;
import com.syrivel.android.statistics.provider.StatisticsDataProvider;
import com.syrivel.android.statistics.provider.StatisticsDataProviderFactory;
import com.syrivel.atouch.infrastructure.webservice.WebServiceFactory;

import java.io.ByteArrayOutputStream;
import java.util.List;

import org.apache.commons.io.IOUtils;

public class BackendSenderStatisticsService extends JobService {
    private static final String PARAM_DATA = "data=";

    /**
     * Batch size passed to getEvents; it starts as ALL_RECORDS and only
     * setRecordsToProcessNextTime changes it.
     */
    private int recordsToProcess = DatabaseStatisticEventProvider.ALL_RECORDS;

    private AsyncTask<Void, Void, Void> mTask;

    @Override
    public boolean onStartJob(final JobParameters params) {
        mTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // Without a current edition nothing is read or sent, but returning normally still
                // reaches onPostExecute, so the job is marked finished.
                if (!ContainerCore.hasCurrentEdition()) {
                    Log.d(BackendSenderStatisticsService.class.getSimpleName(), "BackendSenderStatisticsService - Pending job with no current edition");
                    return null;
                }
                final StatisticsDataProvider statDatabase = StatisticsDataProviderFactory
                        .getStatDatabase(getApplicationContext());
                DatabaseStatisticEventProvider eventProvider = new DatabaseStatisticEventProvider(getApplicationContext(),
                        statDatabase);
                BackendSenderStatisticsService.this.sendStatsToBackend(eventProvider);
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                BackendSenderStatisticsService.this.jobFinished(params, false);
            }
        };
        mTask.execute();
        // Returning true tells the scheduler that work continues on another thread; jobFinished in
        // onPostExecute ends it.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        if (mTask != null) {
            mTask.cancel(true);
        }
        // false means the stopped job is not rescheduled.
        return false;
    }

    private void sendStatsToBackend(DatabaseStatisticEventProvider eventProvider) {
        List<StatisticEvent> events = eventProvider.getEvents(recordsToProcess);

        int size = events.size();
        // An empty read sends nothing and leaves recordsToProcess unchanged.
        if (size > 0) {
            // send stat events
            ByteArrayOutputStream out = null;
            try {
                try {
                    out = new ByteArrayOutputStream();

                    JSONStatisticEventSerializer statisticEventSerializer = new JSONStatisticEventSerializer(
                            getApplicationContext());
                    statisticEventSerializer.serialize(events, out);

                    WebServiceFactory webServiceFactory = new WebServiceFactory(this);
                    // The request body is "data=" followed by the serialized JSON decoded as
                    // UTF-8.
                    webServiceFactory.newStatReportService().reportStats(PARAM_DATA + out.toString("UTF-8"));

                    // Erases as many events as were read, and only after reportStats returns
                    // without throwing; any earlier exception leaves them stored for a later send.
                    eventProvider.erase(size);

                    setRecordsToProcessNextTime(DatabaseStatisticEventProvider.ALL_RECORDS);
                    Log.d(getClass().getSimpleName(), "Stat events sent: " + Integer.toString(size));
                } catch (OutOfMemoryError | Exception e) {
                    setRecordsToProcessNextTime(size);
                    Log.d(getClass().getSimpleName(), "Stat events in queue: " + Integer.toString(size)
                            + ". " + e.getMessage());
                }
            } finally {
                // Runs on success and on failure.
                IOUtils.closeQuietly(out);
            }
        }
    }

    /**
     * A failed batch of size events becomes size / DIVIDER with integer division, raised to
     * MIN_SAFE_COUNT if smaller; passing ALL_RECORDS restores the full read.
     */
    private void setRecordsToProcessNextTime(int size) {
        if (size == DatabaseStatisticEventProvider.ALL_RECORDS) {
            recordsToProcess = DatabaseStatisticEventProvider.ALL_RECORDS;
        } else {
            recordsToProcess = size / DatabaseStatisticEventProvider.DIVIDER;
            if (recordsToProcess < DatabaseStatisticEventProvider.MIN_SAFE_COUNT) {
                recordsToProcess = DatabaseStatisticEventProvider.MIN_SAFE_COUNT;
            }
        }
    }

}
