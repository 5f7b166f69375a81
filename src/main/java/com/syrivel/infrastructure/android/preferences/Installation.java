package com.syrivel.infrastructure.android.preferences;

import android.content.Context;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

/**
 * Identifies this installation of the application: a random id written once to a private file,
 * kept until the application data is cleared.
 */
public class Installation {

    private static final String INSTALLATION = "INSTALLATION";
    private static String id;

    public static synchronized String id(Context context) {
        if (id == null) {
            File installation = new File(context.getFilesDir(), INSTALLATION);
            try {
                if (!installation.exists()) {
                    FileUtils.writeStringToFile(installation, UUID.randomUUID().toString(), "UTF-8");
                }
                id = FileUtils.readFileToString(installation, "UTF-8");
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        return id;
    }

    /**
     * The locale the context's resources are configured with, for example "fr_FR".
     */
    @SuppressWarnings("deprecation")
    public static String locale(Context context) {
        return context.getResources().getConfiguration().locale.toString();
    }
}
