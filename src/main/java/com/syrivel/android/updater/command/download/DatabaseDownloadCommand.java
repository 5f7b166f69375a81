/*
 * Downloads the database update SQL for the current database revision into a file in the app's
 * files directory, gated by the database update timer. The file name carries the revision id.
 * DatabaseUpdateCommand finds the same file through the public static getDatabaseRevisionFile,
 * both to apply it and to decide whether an update is pending. run clears any earlier file,
 * streams the web service response into it, and removes it when it ends up empty or when the
 * download fails.
 */
package com.syrivel.android.updater.command.download;

import android.content.Context;

import com.syrivel.android.clientcomponents.http.AndroidHttpClient;
import com.syrivel.android.common.timer.IntervalTimer;
import com.syrivel.android.core.container.ContainerCore;
import com.syrivel.android.updater.factory.DataBaseUpdateTimerFactory;
import com.syrivel.atouch.infrastructure.android.locale.LocaleService;
import com.syrivel.atouch.infrastructure.webservice.WebServiceFactoryConfigurationOverwrite;
import com.syrivel.infrastructure.database.DeviceSQLDatabase;
import com.syrivel.webservice.api.ActivTouchWebServicesFacade;
import com.syrivel.webservice.api.configuration.WebServiceConfiguration;
import com.syrivel.webservice.api.service.DownloadDatabaseUpdateService;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.commons.io.IOUtils;

public class DatabaseDownloadCommand extends DownloadCommand {

    /**
     * Format for the update file name: a revision id of "42" gives "updates.42.sql".
     */
    private static final String UPDATES_SQL_FILE_NAME = "updates.%s.sql";

    private Context context;

    public DatabaseDownloadCommand(Context context) {
        this.context = context;
    }

    /**
     * Same gate as the container download, but on the database timer, which is restarted only when
     * it reports elapsed.
     */
    @Override
    public boolean canRun() {
        IntervalTimer dbUpdateTimer = DataBaseUpdateTimerFactory.createUpdaterTimer(context);
        boolean elapse = dbUpdateTimer.isElapsed();

        if (elapse) dbUpdateTimer.restart();

        return elapse;
    }

    @Override
    public void run() {
        try {
            File databaseRevisionFile = getDatabaseRevisionFile(context);

            // Removes any file left from an earlier run before the download starts.
            databaseRevisionFile.delete();

            downloadDatabaseUpdate();

            // A zero-length file means nothing was written, so no file is left for isPending to
            // find.
            if (databaseRevisionFile.length() == 0) {
                databaseRevisionFile.delete();
            }

        } catch (IOException e) {
            // A download broken off part way leaves no truncated update to apply.
            getDatabaseRevisionFile(context).delete();
            // Rethrown unchecked because run declares no checked exceptions.
            throw new RuntimeException(e);
        }
    }

    /**
     * Each call opens the device database to read the current revision id, so the file name
     * follows the revision at the moment of the call.
     */
    public static File getDatabaseRevisionFile(Context context) {
        String sqlFileName = resolveSQLRevisionFileName(context);

        return new File(context.getFilesDir().getAbsolutePath() + File.separator + sqlFileName);
    }

    private static String resolveSQLRevisionFileName(Context context) {
        String databaseRevisionId = resolveCurrentDatabaseRevisionId(context);
        return String.format(UPDATES_SQL_FILE_NAME, databaseRevisionId);
    }

    private static String resolveCurrentDatabaseRevisionId(Context context) {
        DeviceSQLDatabase db = new DeviceSQLDatabase(context);

        return db.resolveRevisionId();
    }

    /**
     * Sends the current revision id and the user's locale with the request. The output stream is
     * closed in finally even when the download throws.
     */
    private void downloadDatabaseUpdate() throws IOException {
        String databaseRevisionId = resolveCurrentDatabaseRevisionId(context);
        FileOutputStream outputStream = openDatabaseUpdateFileStream();
        String lang = LocaleService.getUserCurrentLocaleAsString(context);
        try {
            buildDatabaseUpdateService().downloadDatabaseUpdate(outputStream, lang, databaseRevisionId);
        } finally {
            IOUtils.closeQuietly(outputStream);
        }
    }

    private FileOutputStream openDatabaseUpdateFileStream() throws FileNotFoundException {
        return new FileOutputStream(DatabaseDownloadCommand.getDatabaseRevisionFile(context));
    }

    /**
     * Starts from the facade's default configuration, sets the current edition code under
     * "show.code", then applies WebServiceFactoryConfigurationOverwrite for this context before
     * the service and its client are built.
     */
    private DownloadDatabaseUpdateService buildDatabaseUpdateService() throws IOException {
        ActivTouchWebServicesFacade facade = new ActivTouchWebServicesFacade();

        WebServiceConfiguration configuration = facade.createWebServiceConfiguration();
        configuration.put("show.code", ContainerCore.getEditionCode());
        WebServiceFactoryConfigurationOverwrite.overwrite(context, configuration);

        // Handed to AndroidHttpClient as its timeout, together with the same configuration.
        int timeout = 36000000;

        return facade.createWebRequestServiceFactory(configuration)
                .createDownloadDatabaseUpdateService(new AndroidHttpClient(configuration, timeout));
    }
}
