package com.syrivel.android.updater.command.download;

import android.content.Context;

import com.syrivel.android.core.utils.file.SherpaFileUtils;
import com.syrivel.android.updater.factory.PackageUpdateTimerFactory;
import com.syrivel.atouch.infrastructure.android.locale.LocaleService;
import com.syrivel.atouch.infrastructure.webservice.WebServiceFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The edition's files as the web services hand them out besides the packages: a zip of the user
 * language's folder ("en_US/..."), unpacked into the download folder. FileUpdateCommand then puts
 * that folder in place of the released one.
 */
public class LegacyDownloadCommand extends DownloadCommand {

    private Context context;

    public LegacyDownloadCommand(Context context) {
        this.context = context;
    }

    /**
     * Due with the packages. The timer is only read: ContainerDownloadCommand, the next download,
     * restarts it.
     */
    @Override
    public boolean canRun() {
        return PackageUpdateTimerFactory.createUpdaterTimer(context).isElapsed();
    }

    @Override
    public void run() {
        File archive = new File(context.getCacheDir(), "legacy_files.zip");
        try {
            try (FileOutputStream outputStream = new FileOutputStream(archive)) {
                new WebServiceFactory(context).newFileDownloadService()
                        .downloadFiles(outputStream, LocaleService.getUserCurrentLocaleAsString(context));
            }
            // An empty answer means no file has changed.
            if (archive.length() > 0) {
                SherpaFileUtils.unzip(context, new FileInputStream(archive), new File(SherpaFileUtils.getDownloadFolderPath(context)));
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        } finally {
            archive.delete();
        }
    }
}
