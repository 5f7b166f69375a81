/*
 * Applies the downloaded database update file to the device database and reports attempt, success
 * and failure statistics around the base class's logged run. Because start wraps super.start, the
 * order is: attempt statistic, base logging and run, then success statistic. On any throwable the
 * base class logs it, this class sends a failure statistic, and the throwable is rethrown. The
 * command is pending for as long as the revision file named by DatabaseDownloadCommand exists.
 */
package com.syrivel.android.updater.command.update;

import android.content.Context;

import com.syrivel.android.core.container.ContainerPreferencesKt;
import com.syrivel.android.updater.command.download.DatabaseDownloadCommand;
import com.syrivel.atouch.infrastructure.android.locale.LocaleService;
import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender;
import com.syrivel.common.io.IOUtils;
import com.syrivel.infrastructure.android.service.data.EventStatType;
import com.syrivel.infrastructure.database.DeviceSQLDatabase;

import java.io.File;
import java.io.FileInputStream;

public class DatabaseUpdateCommand extends UpdateCommand {

    /**
     * Thrown by run when applying the file leaves the revision id unchanged, which start then
     * reports as a failure.
     */
    public class NoUpdateFoundException extends Exception {
    }

    @Override
    public void start(Context context) throws Throwable {
        try {
            beforeCommandExecute(context);
            super.start(context);
            onSuccessfullyExecuted(context);
        } catch (Throwable e) {
            onError(context, e);
            throw e;
        }
    }

    /**
     * Set in beforeCommandExecute and read when the success statistic works out the elapsed time.
     * It is separate from the base class's own private startTime.
     */
    private long startTime;

    @Override
    public void run(Context context) throws Throwable {
        FileInputStream inputStream = null;

        try {
            File databaseRevisionFile = DatabaseDownloadCommand.getDatabaseRevisionFile(context);

            inputStream = new FileInputStream(databaseRevisionFile);

            DeviceSQLDatabase database = new DeviceSQLDatabase(context);

            // The revision ids read before and after applyRevisions are compared to tell whether
            // the file changed the database.
            String previousDatabaseRevisionId = database.resolveRevisionId();

            database.applyRevisions(inputStream);

            String currentDatabaseRevisionId = database.resolveRevisionId();

            // The new revision is stored for the current locale before the comparison, so it is
            // recorded even when NoUpdateFoundException follows.
            ContainerPreferencesKt.storeLastLocaleRevision(context, LocaleService.getUserCurrentLocaleAsString(context), currentDatabaseRevisionId);

            if (currentDatabaseRevisionId.equals(previousDatabaseRevisionId)) {
                throw new NoUpdateFoundException();
            }

            // Clean up file after migration
            databaseRevisionFile.delete();

        } finally {
            IOUtils.closeQuietly(inputStream);
        }
    }

    @Override
    public boolean isPending(Context context) {
        return DatabaseDownloadCommand.getDatabaseRevisionFile(context).exists();
    }

    private void beforeCommandExecute(Context context) {
        sendSyncDataAttemptStat(context);

        startTime = System.currentTimeMillis();
    }

    /**
     * isFirstLiveUpdate is set to true here, so the success event is labeled "Initial update".
     */
    private void onSuccessfullyExecuted(Context context) {
        boolean isFirstLiveUpdate = true;
        sendSynDataSuccessStat(context, isFirstLiveUpdate, startTime);
    }

    private void onError(Context context, Throwable e) {
        sendSynDataFailureStat(context);
    }

    /**
     * Elapsed time is in milliseconds since start: a start of 1000 and a current time of 3500 send
     * "2500".
     */
    private void sendSynDataSuccessStat(Context context, boolean isFirstLiveUpdate, long start) {
        String eventFrom = isFirstLiveUpdate ? "Initial update" : "Live update";
        long elapsed = System.currentTimeMillis() - start;

        StatisticSender.send(context, EventStatType.SYNC_DATA_SUCCESS, eventFrom, Long.toString(elapsed));
    }

    private static void sendSynDataFailureStat(Context context) {
        StatisticSender.send(context, EventStatType.SYNC_DATA_FAILURE, "DownloadService",
                "Unable to stage database");
    }

    private void sendSyncDataAttemptStat(Context context) {
        StatisticSender.send(context, EventStatType.SYNC_DATA_ATTEMPT, "DownloadService",
                LocaleService.getUserCurrentLocaleAsString(context));
    }
}
