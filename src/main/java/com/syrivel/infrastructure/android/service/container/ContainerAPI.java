/*
 * Lists the backend's editions and downloads the packages of an edition branch. download asks for
 * the package names after the last one stored in the global preferences. It streams each package
 * into a temporary file in the cache folder, then moves it into the packages folder. A failure or
 * a cancel deletes the temporary file and every package moved in during that run. Success records
 * a tracking row, flags the edition as downloaded and stores the last package name, which the next
 * run sends. AsyncDownload runs the same download on a background thread.
 */
package com.syrivel.infrastructure.android.service.container;

import android.content.Context;
import android.os.AsyncTask;

import com.syrivel.android.R;
import com.syrivel.android.core.container.ContainerPackageManager;
import com.syrivel.android.core.container.ContainerPreferencesKt;
import com.syrivel.android.core.logger.Logger;
import com.syrivel.android.core.utils.file.SherpaFileUtils;
import com.syrivel.atouch.infrastructure.android.ATouchMainLooper;
import com.syrivel.infrastructure.android.container.retrofit.Edition;
import com.syrivel.infrastructure.android.container.retrofit.EditionService;
import com.syrivel.infrastructure.android.container.retrofit.EditionTrackingProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The edition backend: the editions it offers, and the download of an edition's packages into
 * "packages/&lt;code&gt;/&lt;branch&gt;/" of the files folder, where ContainerPackageManager applies them when the
 * edition is opened (ContainerCore.initEdition).
 */
public final class ContainerAPI {

    /**
     * The package type written in the tracking row of every successful download.
     */
    private static final String PACKAGE_TYPE_FULL = "full";
    private static final int BUFFER_SIZE = 8192;
    /**
     * Preference key prefix; the full key is prefix + code + "-" + branch, so code "abc" and
     * branch "main" give "last_package_abc-main".
     */
    private static final String LAST_PACKAGE = "last_package_";

    private ContainerAPI() {
    }

    /**
     * AsyncDownload calls it once: success gives (true, false), a failure (false, false), a cancel
     * (false, true).
     */
    public interface CompletionListener {
        /**
         * aborted: the download was cancelled.
         */
        void onComplete(boolean success, boolean aborted);
    }

    /**
     * Called before each package, so current runs from 0 to total - 1; an empty list gets no call,
     * and no call reports total of total.
     */
    public interface ProgressListener {
        /**
         * Step 0: package current (from 0) of total is being downloaded.
         */
        void onProgress(int current, int total, int step);
    }

    /**
     * Polled before each package and after each buffer read, so a cancel takes effect within one
     * read.
     */
    private interface CancelCheck {
        boolean isCancelled();
    }

    /**
     * The editions the backend offers; callbacks of an enqueued call run on the main thread.
     */
    public static Call<List<Edition>> editions(Context context) {
        return service(context).editions();
    }

    /**
     * How many packages of the edition's branch wait in the files folder (copied from the assets or
     * downloaded).
     */
    public static int noOfExistingPackages(Context context, String editionCode, String branch) {
        // list() returns null when the folder is missing or is not a folder, giving 0; every entry
        // counts, subfolders included.
        String[] files = new File(packagesPath(context, editionCode, branch)).list();
        return files == null ? 0 : files.length;
    }

    /**
     * Downloads the packages of the edition's branch, on the calling thread; false when it fails.
     */
    public static boolean download(Context context, String editionCode, String branch) {
        return download(context, editionCode, branch, (current, total, step) -> { }, () -> false);
    }

    private static boolean download(Context context, String editionCode, String branch, ProgressListener progress, CancelCheck cancel) {
        File folder = new File(packagesPath(context, editionCode, branch));
        // Holds only the packages moved in during this run, so a rollback leaves earlier downloads
        // in place.
        List<File> downloaded = new ArrayList<>();
        File part = null;
        try {
            EditionService service = service(context);
            // The backend lists only the packages after the last one this device got.
            String lastPackage = ContainerPreferencesKt.isEditionDownloaded(context, editionCode, branch)
                    ? ContainerPreferencesKt.globalPreference(context).getString(LAST_PACKAGE + editionCode + "-" + branch, null) : null;
            // body() turns any non-2xx reply into an IOException, which the catch below handles.
            List<String> names = body(service.packages(editionCode, branch, lastPackage).execute());
            for (int i = 0; i < names.size() && !cancel.isCancelled(); i++) {
                progress.onProgress(i, names.size(), 0);
                // Written beside the files folder first, so no partial package is ever applied.
                part = File.createTempFile("package", ".part", context.getCacheDir());
                try (ResponseBody body = body(service.download(editionCode, names.get(i), branch).execute());
                     InputStream input = body.byteStream();
                     OutputStream output = new FileOutputStream(part)) {
                    byte[] buffer = new byte[BUFFER_SIZE];
                    // read returns -1 at the end of the stream; a cancel ends the loop early and
                    // leaves a partial temporary file that is never moved.
                    for (int read = input.read(buffer); read >= 0 && !cancel.isCancelled(); read = input.read(buffer)) {
                        output.write(buffer, 0, read);
                    }
                }
                if (!cancel.isCancelled()) {
                    File target = new File(folder, names.get(i));
                    // Commons IO moveFile fails when the target exists, hence the delete just
                    // before it.
                    folder.mkdirs();
                    FileUtils.deleteQuietly(target);
                    FileUtils.moveFile(part, target);
                    downloaded.add(target);
                }
            }
        } catch (IOException | RuntimeException e) {
            // RuntimeException is caught too, so any failure returns false after the rollback.
            Logger.getLogger().e(ContainerAPI.class, "Unable to download the edition " + editionCode + " " + branch, e);
            cancelDownload(part, downloaded);
            return false;
        }
        // A cancel seen after the loop still rolls back, even when every package was already moved
        // in.
        if (cancel.isCancelled()) {
            cancelDownload(part, downloaded);
            return false;
        }
        // Also reached when the backend listed no package, and a tracking row is still inserted.
        EditionTrackingProvider.getInstance(context).execSQL(context,
                context.getString(R.string.sql_req_insert_download_edition_tracking), editionCode, branch, PACKAGE_TYPE_FULL);
        ContainerPreferencesKt.setEditionDownloaded(context, editionCode, branch, true);
        // With no new package the stored name stays as it was; otherwise it is the last name in
        // the backend's list order.
        if (!downloaded.isEmpty()) {
            ContainerPreferencesKt.globalPreference(context).edit()
                    .putString(LAST_PACKAGE + editionCode + "-" + branch, downloaded.get(downloaded.size() - 1).getName()).apply();
        }
        return true;
    }

    private static void cancelDownload(File part, List<File> downloaded) {
        if (part != null) {
            part.delete();
        }
        for (File file : downloaded) {
            file.delete();
        }
    }

    private static <T> T body(Response<T> response) throws IOException {
        // For example, a 404 reply throws "HTTP 404 " followed by the request URL.
        if (!response.isSuccessful()) {
            throw new IOException("HTTP " + response.code() + " " + response.raw().request().url());
        }
        return response.body();
    }

    private static String packagesPath(Context context, String editionCode, String branch) {
        return ContainerPackageManager.concatFileName(SherpaFileUtils.getFileRootPath(context),
                ContainerPackageManager.PACKAGES_FOLDER, editionCode, branch);
    }

    private static EditionService service(Context context) {
        // The callback executor affects only enqueued calls; the execute() calls in download run
        // on the caller's thread.
        return new Retrofit.Builder()
                .baseUrl(context.getString(R.string.container_api_url))
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(ATouchMainLooper::runOnUiHandler)
                .build()
                .create(EditionService.class);
    }

    /**
     * Downloads an edition's packages in the background, reporting progress and the outcome on the
     * main thread; cancel() stops it and removes what it downloaded (outcome: aborted).
     */
    public static class AsyncDownload extends AsyncTask<Void, Integer, Boolean> {

        private final Context context;
        private final String editionCode;
        private final String branch;
        private final CompletionListener completionListener;
        private final ProgressListener progressListener;

        public AsyncDownload(Context context, String editionCode, String branch,
                             CompletionListener completionListener, ProgressListener progressListener) {
            // Keeps the application context, so a task that outlives its screen does not hold that
            // screen's activity.
            this.context = context.getApplicationContext();
            this.editionCode = editionCode;
            this.branch = branch;
            this.completionListener = completionListener;
            this.progressListener = progressListener;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            // publishProgress hands the three values to onProgressUpdate on the main thread, and
            // isCancelled serves as the cancel check.
            return download(context, editionCode, branch, (current, total, step) -> publishProgress(current, total, step), this::isCancelled);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            progressListener.onProgress(values[0], values[1], values[2]);
        }

        @Override
        protected void onPostExecute(Boolean success) {
            // AsyncTask skips this after cancel(), so the outcome here is never aborted.
            completionListener.onComplete(success, false);
        }

        @Override
        protected void onCancelled(Boolean result) {
            // Runs instead of onPostExecute after cancel(); the result is ignored and the outcome
            // is always aborted.
            completionListener.onComplete(false, true);
        }
    }
}
