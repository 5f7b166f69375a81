package com.syrivel.android.core.utils.file;

import android.content.Context;

import com.syrivel.android.R;
import com.syrivel.android.core.container.ContainerCore;
import com.syrivel.android.core.container.ContainerPreferencesKt;
import com.syrivel.android.core.logger.Logger;
import com.syrivel.atouch.infrastructure.android.locale.LocaleService;
import com.syrivel.common.util.file.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

/**
 * Where an edition's files live on the device, and the file jobs on them. The layout, under the
 * app's files folder:
 * <pre>
 * packages/&lt;code&gt;/&lt;branch&gt;/*.zip   packages waiting to be applied; ContainerPackageManager unzips them in
 *                               name order over the release folder ("/" in the branch becomes "-")
 * release/&lt;fullName&gt;/            released files of the edition "&lt;code&gt;-&lt;branch&gt;" (getReleaseRootPath)
 *   resources.json, Localizable.json, push-config.json, config.xml, contents.xml, deleteFiles.txt
 *   sqlite/&lt;locale&gt;              show database of a locale ("en_US"), copied to the database
 *                               "&lt;fullName&gt;.&lt;locale&gt;.sqlite" (DataProvider, DataProviderFactory)
 *   images/&lt;density&gt;/...         density images (DensityUtils); floorplans/&lt;name&gt;.compile,
 *                               js/loginTemplate.js, shared_location/ (people-finder photos) ...
 *   file_resources/             the download folder's content, moved in by FileUpdateCommand
 *     &lt;md5&gt;                     downloaded images, named by the MD5 of their address (banners...)
 *     &lt;locale&gt;/                 localized root: &lt;name&gt;.page|menu|filter|tutorial (lower-case name,
 *                               plain or gzipped XML), &lt;templateId&gt;*.template, and the localized
 *                               asset folders (markers/, splashscreens/, images/&lt;density&gt;/ banners)
 *     jstemplate/               JS templates
 * download/&lt;fullName&gt;/           files downloaded for the next update, laid out as file_resources
 * </pre>
 * The forms without an edition name work on the current edition (ContainerCore), and "localized"
 * means the folder of the user's locale (LocaleService).
 */
public final class SherpaFileUtils {

    private static final String RELEASE_FOLDER = "release";
    private static final String DOWNLOAD_FOLDER = "download";
    private static final String FILE_RESOURCES_FOLDER = "file_resources";
    private static final String JS_TEMPLATE_FOLDER = "jstemplate";

    public static String getFileRootPath(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }

    public static String getReleaseRootPath(Context context) {
        return getReleaseRootPath(context, ContainerCore.getFullName());
    }

    public static String getReleaseRootPath(Context context, String editionFullName) {
        return concat(getFileRootPath(context), RELEASE_FOLDER, editionFullName);
    }

    /**
     * The path of a file given relative to the current edition's release folder.
     */
    public static String getReleasedFilePath(Context context, String relativePath) {
        return concat(getReleaseRootPath(context), relativePath);
    }

    public static String getDownloadFolderPath(Context context) {
        return concat(getFileRootPath(context), DOWNLOAD_FOLDER, ContainerCore.getFullName());
    }

    public static String getLocalizedReleaseRootPath(Context context) {
        return getReleasedFilePath(context, concat(FILE_RESOURCES_FOLDER, LocaleService.getUserCurrentLocaleAsString(context)));
    }

    public static String getLocalizedDownloadRootPath(Context context) {
        return concat(getDownloadFolderPath(context), LocaleService.getUserCurrentLocaleAsString(context));
    }

    public static String getJsTemplateReleaseRootPath(Context context) {
        return getReleasedFilePath(context, concat(FILE_RESOURCES_FOLDER, JS_TEMPLATE_FOLDER));
    }

    public static String getJsTemplateDownloadRootPath(Context context) {
        return concat(getDownloadFolderPath(context), JS_TEMPLATE_FOLDER);
    }

    /**
     * A file of the localized root; an empty name gives the root folder itself.
     */
    public static String localizedAppDriverReleaseFilePath(Context context, String fileName) {
        return concat(getLocalizedReleaseRootPath(context), fileName);
    }

    /**
     * The folder named by the string resource inside the localized root, relative to the release
     * folder, e.g. "file_resources/en_US/markers".
     */
    public static String getLocalizedAssetDirPath(int dirResourceId, Context context) {
        return concat(FILE_RESOURCES_FOLDER, LocaleService.getUserCurrentLocaleAsString(context), context.getString(dirResourceId));
    }

    public static String splashScreenReleaseFilePath(Context context, String fileName) {
        return getReleasedFilePath(context, concat(getLocalizedAssetDirPath(R.string.assets_splashscreens_dir, context), fileName));
    }

    /**
     * A file of a package unpacked in the files folder, packageFile being its folder there.
     */
    public static File getPackageFile(Context context, String packageFile, String filePath) {
        return new File(concat(getFileRootPath(context), packageFile, filePath));
    }

    /**
     * Full paths, in name order, of the files of a release folder (given relative to the release
     * folder) whose names match one of the wildcards; empty when the folder is missing.
     */
    public static List<String> findAssetsByWildCards(Context context, String relativeDirPath, String... wildcards) {
        List<String> paths = new ArrayList<>();
        File[] files = new File(getReleasedFilePath(context, relativeDirPath)).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile() && FileUtil.fileNameMatch(file.getName(), wildcards)) {
                    paths.add(file.getAbsolutePath());
                }
            }
        }
        Collections.sort(paths);
        return paths;
    }

    /**
     * The files of the localized root named "&lt;name&gt;...&lt;extension&gt;", letter case ignored;
     * null when the folder is missing.
     */
    public static File[] getFileWithNameRegex(Context context, String name, String extension) {
        final Pattern pattern = Pattern.compile(Pattern.quote(name) + ".*" + Pattern.quote(extension), Pattern.CASE_INSENSITIVE);
        return new File(getLocalizedReleaseRootPath(context)).listFiles((dir, fileName) -> pattern.matcher(fileName).matches());
    }

    /**
     * The readers below give the UTF-8 text of a file, or "" (logged) when it can't be read.
     */
    public static String readReleaseFileContent(Context context, String relativePath) {
        return readFileContent(getReleasedFilePath(context, relativePath));
    }

    public static String readReleaseFileContent(Context context, String relativePath, String editionFullName) {
        return readFileContent(concat(getReleaseRootPath(context, editionFullName), relativePath));
    }

    public static String readLocalizedReleaseFileContent(Context context, String fileName) {
        return readFileContent(localizedAppDriverReleaseFilePath(context, fileName));
    }

    /**
     * Unzips a package into the target folder, over the files there. The stream is closed. An entry
     * whose path leads out of the target folder is skipped.
     */
    public static void unzip(Context context, InputStream stream, File targetFolder) throws IOException {
        String targetPath = targetFolder.getCanonicalPath() + File.separator;
        try (ZipInputStream zip = new ZipInputStream(stream)) {
            for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                File file = new File(targetFolder, entry.getName());
                if (!file.getCanonicalPath().startsWith(targetPath)) {
                    Logger.getLogger().w(SherpaFileUtils.class, "Skipping zip entry outside the target folder: " + entry.getName());
                } else if (entry.isDirectory()) {
                    FileUtils.forceMkdir(file);
                } else {
                    FileUtils.forceMkdirParent(file);
                    try (OutputStream output = new FileOutputStream(file)) {
                        IOUtils.copy(zip, output);
                    }
                }
            }
        }
    }

    /**
     * Copies a released show database over the database file, making its folder if needed.
     */
    public static void copyDatabaseFromPackages(String sourcePath, String databasePath) throws IOException {
        FileUtils.copyFile(new File(sourcePath), new File(databasePath));
    }

    /**
     * Deletes a file or a whole folder; a missing one is no error.
     */
    public static void forceDelete(String path) {
        FileUtils.deleteQuietly(new File(path));
    }

    /**
     * Stores for each file name (the current edition's preferences) the time of this update as its
     * checksum, so a reader sees a new value for every file that an update has staged again.
     */
    public static void updateFilesChecksum(Context context, List<String> fileNames) {
        String checksum = String.valueOf(System.currentTimeMillis());
        for (String fileName : fileNames) {
            ContainerPreferencesKt.storeChecksum(context, fileName, checksum);
        }
    }

    private static String readFileContent(String path) {
        try {
            return FileUtils.readFileToString(new File(path), StandardCharsets.UTF_8);
        } catch (IOException e) {
            Logger.getLogger().w(SherpaFileUtils.class, "Unable to read " + path, e);
            return "";
        }
    }

    private static String concat(String path, String... names) {
        for (String name : names) {
            path = FileUtil.concatFileName(path, name);
        }
        return path;
    }
}
