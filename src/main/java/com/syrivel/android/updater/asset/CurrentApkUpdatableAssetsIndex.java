/*
 * Reads the list of updatable assets as the lines of index.txt inside the given package file and
 * serves it as an IndexStream.
 */
package com.syrivel.android.updater.asset;

import android.content.Context;

import com.syrivel.android.core.utils.file.SherpaFileUtils;
import com.syrivel.common.util.file.FileUtil;
import com.syrivel.repository.index.IndexStream;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

import org.apache.commons.io.IOUtils;

public class CurrentApkUpdatableAssetsIndex implements IndexStream {

    private final Context context;
    private final String packageFile;

    public CurrentApkUpdatableAssetsIndex(Context context, String packageFile) {
        this.context = context;
        this.packageFile = packageFile;
    }

    /**
     * Each call opens a new stream and closes it in finally, so it is released whether readLines
     * returns or throws. If opening fails, closeQuietly receives null, which the commons-io method
     * ignores.
     */
    @Override
    public List<String> read() throws IOException {
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(SherpaFileUtils.getPackageFile(this.context, this.packageFile, "index.txt"));
            return FileUtil.readLines(inputStream);
        } finally {
            IOUtils.closeQuietly(inputStream);
        }
    }
}
