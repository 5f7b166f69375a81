/*
 * Describes one named, hashed asset held inside a package file and copies it into a StorageWriter.
 * writeTo works out where the asset sits inside the package from the AssetFileNamePattern its name
 * matches. It opens that file through SherpaFileUtils.getPackageFile and hands the stream to the
 * writer, sometimes under a different name. Splash screens take a localized path that is then
 * resolved for screen density.
 */
package com.syrivel.android.updater.asset;

import android.content.Context;

import com.syrivel.android.R;
import com.syrivel.android.core.utils.DensityUtils;
import com.syrivel.android.core.utils.file.SherpaFileUtils;
import com.syrivel.common.util.file.FileUtil;
import com.syrivel.repository.entry.AbstractEntry;
import com.syrivel.repository.writer.StorageWriter;

import java.io.FileInputStream;
import java.io.IOException;

import org.apache.commons.io.IOUtils;

public class AssetEntry extends AbstractEntry {

    private final Context context;
    private final String packageFile;

    public AssetEntry(Context context, String name, String hash, String packageFile) {
        super(name, hash);
        this.context = context;
        this.packageFile = packageFile;
    }

    @Override
    public boolean nameMatchesWith(String[] fileNamePatterns) {
        return FileUtil.fileNameMatch(name, fileNamePatterns);
    }

    @Override
    public void delete() {
    }

    @Override
    public void writeTo(StorageWriter writer) throws IOException {
        String filePath = name;
        String writerFileName = name;

        // Only the first matching branch applies. A name matching none of these is read from the
        // package root under its own name.
        if (AssetFileNamePattern.FLOORPLAN_BINARIES_PATTERN.matches(name)) {
            filePath = "floorplans/" + filePath;

        } else if(AssetFileNamePattern.SPLASHCREENS_PATTERN.matches(name)) {
            filePath = resolveSplashScreenAssetPath(name);

        } else if(AssetFileNamePattern.JSTEMPLATE_TAR_GZ_PATTERN.matches(name)) {
            // Write the unzipped file using the same name.
            filePath = name.substring(0, name.length() - 3);
            // Dropping the last three characters removes ".gz", so "jstemplate.tar.gz" is both
            // read and written as "jstemplate.tar".
            writerFileName = filePath;
        }

        FileInputStream inputStream = new FileInputStream(SherpaFileUtils.getPackageFile(context, packageFile, filePath));

        writer.write(writerFileName, inputStream);

        IOUtils.closeQuietly(inputStream);
    }

    /**
     * Joins the localized splash screen directory with the asset name, then passes the result
     * through DensityUtils.resolveImageUrlAccordingScreenDensity for this context.
     */
    private String resolveSplashScreenAssetPath(String assetFileName) {
        String srcAssetsSplashscreensDirPath = SherpaFileUtils.getLocalizedAssetDirPath(R.string.assets_splashscreens_dir, context);
        return DensityUtils.resolveImageUrlAccordingScreenDensity(context,
                FileUtil.concatFileName(srcAssetsSplashscreensDirPath, assetFileName));
    }
}
