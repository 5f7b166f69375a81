package com.syrivel.infrastructure.android.service.container;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.syrivel.android.core.logger.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.FileUtils;

/**
 * Copies what the app ships in its assets to the files folder, e.g. the bundled edition packages
 * ("packages/&lt;code&gt;/&lt;branch&gt;/*.zip") that ContainerPackageManager applies and then deletes.
 */
public final class ContainerAssetsService {

    private static final String COPIED_ASSETS_PREFERENCES = "container_assets";

    private ContainerAssetsService() {
    }

    /**
     * Copies the asset file or folder at path to the same path under the files folder. Each file is
     * copied once per install or update of the app, so an applied package does not come back.
     */
    public static void copyAssets(Context context, String path) {
        try {
            long appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).lastUpdateTime;
            copy(context, path, context.getSharedPreferences(COPIED_ASSETS_PREFERENCES, Context.MODE_PRIVATE), appVersion);
        } catch (IOException | PackageManager.NameNotFoundException e) {
            Logger.getLogger().e(ContainerAssetsService.class, "Unable to copy the assets " + path, e);
        }
    }

    private static void copy(Context context, String path, SharedPreferences copied, long appVersion) throws IOException {
        String[] names = context.getAssets().list(path);
        if (names != null && names.length > 0) {
            for (String name : names) {
                copy(context, path + "/" + name, copied, appVersion);
            }
        } else if (copied.getLong(path, -1) != appVersion) {
            // An empty or missing folder has no file to open.
            try (InputStream input = context.getAssets().open(path)) {
                FileUtils.copyInputStreamToFile(input, new File(context.getFilesDir(), path));
            } catch (FileNotFoundException e) {
                return;
            }
            copied.edit().putLong(path, appVersion).apply();
        }
    }
}
