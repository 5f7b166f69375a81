/*
 * Applies downloaded file updates for the active edition. When new downloads exist for the
 * localized and JS template folders, it first removes the released copies. It then unzips the
 * edition's pending packages, moves the download folder's contents into file_resources under the
 * release root, and refreshes the image checksums. Web view and Glide caches are cleared only
 * after these steps. The command counts as pending while the edition's packages folder or the
 * download folder has any entry.
 */
package com.syrivel.android.updater.command.update;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.syrivel.android.core.container.ContainerCore;
import com.syrivel.android.core.container.ContainerEdition;
import com.syrivel.android.core.container.ContainerPackageManager;
import com.syrivel.android.core.utils.file.SherpaFileUtils;
import com.syrivel.atouch.infrastructure.android.ATouchMainLooper;
import com.syrivel.atouch.plugin.pushnotification.Client;
import com.syrivel.common.util.file.FileUtil;
import com.syrivel.infrastructure.android.view.utils.BaseWebView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class FileUpdateCommand extends UpdateCommand {

    @Override
    public void run(Context context) throws Throwable {
        updateFiles(context);
    }

    @Override
    public boolean isPending(Context context) {
        return hasPendingUpdates(context);
    }

    /**
     * Packages sit under the file root at packages/<edition code>/<branch>. File.list and
     * File.listFiles return null when the folder is missing or cannot be read, and the null checks
     * count that as empty.
     */
    public static boolean hasPendingUpdates(Context context) {
        ContainerEdition activeEdition = ContainerCore.getActiveEdition(context);

        String packagesPath = ContainerPackageManager.concatFileName(SherpaFileUtils.getFileRootPath(context), "packages",
                activeEdition.getEditionCode(), activeEdition.getBranch());
        String[] packageFiles = new File(packagesPath).list();
        boolean hasPackageFiles = packageFiles != null && packageFiles.length > 0;
        boolean downloadDirectoryNonEmpty = new File(SherpaFileUtils.getDownloadFolderPath(context)).listFiles() != null
                && new File(SherpaFileUtils.getDownloadFolderPath(context)).listFiles().length > 0;

        return downloadDirectoryNonEmpty || hasPackageFiles;
    }

    private void updateFiles(Context context) throws Throwable {
        deleteCurrentLocalizedRootPathIfNewIsAvailable(context);
        deleteCurrentJsTemplatePathIfNewIsAvailable(context);
        stageFiles(context);
        BaseWebView.cleanJSTemplateWebViewCache(context);
        clearImageLoaderCaches(context);
    }

    /**
     * The released localized folder is removed only when a downloaded one exists; with no
     * download, the current release is kept.
     */
    private void deleteCurrentLocalizedRootPathIfNewIsAvailable(Context context) {
        File localizedDownloadPath = new File(SherpaFileUtils.getLocalizedDownloadRootPath(context));

        if(localizedDownloadPath.exists()) {
            SherpaFileUtils.forceDelete(SherpaFileUtils.getLocalizedReleaseRootPath(context));
        }
    }

    /**
     * Same rule for the released JS template folder.
     */
    private void deleteCurrentJsTemplatePathIfNewIsAvailable(Context context) {
        File jsDownloadPath = new File(SherpaFileUtils.getJsTemplateDownloadRootPath(context));

        if(jsDownloadPath.exists()) {
            SherpaFileUtils.forceDelete(SherpaFileUtils.getJsTemplateReleaseRootPath(context));
        }
    }

    private void clearImageLoaderCaches(Context context) {
        clearGlideCaches(context);
    }

    private void clearGlideCaches(final Context context) {
        // Glide requires clearMemory on the main thread and clearDiskCache off it. This method
        // therefore posts one task and starts one thread, and returns without waiting for either.
        ATouchMainLooper.runOnUiHandler(() -> Glide.get(context).clearMemory());

        new Thread(() -> Glide.get(context).clearDiskCache() ).start();
    }

    private void stageFiles(Context context) throws Throwable {
        ContainerEdition pendingEdition = ContainerCore.getActiveEdition(context);

        ContainerPackageManager.unzipPendingEditionFiles(context, pendingEdition);

        Client.getInstance(context).forceUpdate();

        FileUtil.moveDirectoryContent(SherpaFileUtils.getDownloadFolderPath(context),
                FileUtil.concatFileName(SherpaFileUtils.getReleaseRootPath(context), "file_resources"));

        updateImagesCheckSum(context);
    }

    /**
     * Collects the bare file names of every .png and .jpg under the release root and passes them
     * to updateFilesChecksum. Paths are dropped, so two images with the same name in different
     * folders appear twice in the list.
     */
    private void updateImagesCheckSum(Context context) {
        String filesRootPath = SherpaFileUtils.getReleaseRootPath(context);

        Collection<File> imagePaths = FileUtil.findFileByExtensions(filesRootPath, "png", "jpg");

        List<String> imageNames = new ArrayList<>();

        for (File imagePath : imagePaths) {
            imageNames.add(imagePath.getName());
        }

        SherpaFileUtils.updateFilesChecksum(context, imageNames);
    }
}
