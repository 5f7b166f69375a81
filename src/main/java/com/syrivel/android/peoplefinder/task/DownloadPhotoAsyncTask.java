/*
 * Downloads a photo for a shared location in two stages. doInBackground fetches the URL through
 * FetchUserDataWebService and writes it into the shared-location subfolder of the download folder.
 * onPostExecute, on the main thread, copies that file into the same subfolder of the release root
 * and deletes the download copy. Both stages name the file by the MD5 hash of the URL, which is
 * how the second stage finds what the first wrote. The strategy receives a single result that is
 * true only if both stages succeeded.
 */
package com.syrivel.android.peoplefinder.task;

import android.content.Context;
import android.os.AsyncTask;

import com.syrivel.android.R;
import com.syrivel.android.core.logger.Logger;
import com.syrivel.android.core.utils.file.SherpaFileUtils;
import com.syrivel.android.peoplefinder.service.FetchUserDataWebService;
import com.syrivel.android.peoplefinder.service.ShareServiceFactory;
import com.syrivel.common.io.IOUtils;
import com.syrivel.common.util.HashUtil;
import com.syrivel.common.util.file.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class DownloadPhotoAsyncTask extends AsyncTask<Void, Void, Boolean> {
    private Context context;
    private DownloadResultStrategy resultStrategy;
    private String photoURL;

    public DownloadPhotoAsyncTask(final Context context, final DownloadResultStrategy resultStrategy, final String photoURL) {
        this.context = context;
        this.resultStrategy = resultStrategy;
        this.photoURL = photoURL;
    }

    @Override
    protected Boolean doInBackground(final Void... voids) {

        final FetchUserDataWebService fetchUserDataWebService = ShareServiceFactory.newFetchUserDataWebService(context);
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            inputStream = fetchUserDataWebService.getPhoto(photoURL);

            final String sherpaDownloadPath = SherpaFileUtils.getDownloadFolderPath(context);
            final String sharedLocationFolderPath = FileUtil.concatFileName(sherpaDownloadPath, context.getString(R.string.shared_location_folder_name));

            // The same URL always hashes to the same name, so downloading a photo again overwrites
            // the earlier file rather than adding another.
            final String fileName = HashUtil.hashMD5(photoURL);
            createFolder(sharedLocationFolderPath);

            outputStream = new FileOutputStream(FileUtil.concatFileName(sharedLocationFolderPath, fileName));

            IOUtils.copy(inputStream, outputStream);
            outputStream.flush();
            return true;
        } catch (Exception e) {
            Logger.getLogger().w(getClass(), "Unable to download file " + photoURL + ": ", e);
            return false;
        } finally {
            IOUtils.closeQuietly(inputStream);
            IOUtils.closeQuietly(outputStream);
        }
    }

    @Override
    protected void onPostExecute(final Boolean downloadIsSuccess) {
        boolean isSuccess = downloadIsSuccess;
        if (isSuccess) {
            InputStream inputStream = null;
            OutputStream outputStream = null;

            try {
                // Recomputes the path from the same inputs the background stage used instead of
                // receiving it, so both stages must keep building it the same way.
                String fileName = HashUtil.hashMD5(photoURL);
                String downloadPhotoPath = FileUtil.concatFileName(SherpaFileUtils.getDownloadFolderPath(context), context.getString(R.string.shared_location_folder_name));
                downloadPhotoPath = FileUtil.concatFileName(downloadPhotoPath,fileName);
                inputStream = new FileInputStream(downloadPhotoPath);

                String releasePhotoFolderPath = FileUtil.concatFileName(SherpaFileUtils.getReleaseRootPath(context), context.getString(R.string.shared_location_folder_name));
                createFolder(releasePhotoFolderPath);
                String releasePhotoPath = FileUtil.concatFileName(releasePhotoFolderPath, fileName);
                outputStream = new FileOutputStream(releasePhotoPath);

                IOUtils.copy(inputStream, outputStream);
                inputStream.close();
                outputStream.flush();
                // The delete result is not checked, so a leftover download copy does not change
                // the reported success.
                deleteFile(downloadPhotoPath);
            } catch (Exception e) {
                e.printStackTrace();
                isSuccess = false;
            } finally {
                IOUtils.closeQuietly(inputStream);
                IOUtils.closeQuietly(outputStream);
            }
        }
        // Reached whether or not the copy worked, so the strategy hears false both for a failed
        // download and for a failed copy.
        resultStrategy.onDownloadFinished(isSuccess);
    }

    private void deleteFile(final String downloadPhotoPath) {
        new File(downloadPhotoPath).delete();
    }

    /**
     * mkdirs also creates missing parents; its result is ignored, and a folder that still does not
     * exist surfaces as the FileOutputStream failing.
     */
    private void createFolder(final String path) {
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
    }
}
