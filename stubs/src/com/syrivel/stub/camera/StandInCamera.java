/*
 * Stand-in for the device's camera (a device, not code that can be had here): where the scanner
 * would take preview frames from the camera, it takes the pictures waiting in the app's files
 * folder "camera" (PNG or JPEG files, put there by a test or a run), one per call, oldest name
 * first; a picture is handed over once and then removed.
 */
package com.syrivel.stub.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

public final class StandInCamera {

    private StandInCamera() {
    }

    public static File frameDirectory(Context context) {
        return new File(context.getFilesDir(), "camera");
    }

    /**
     * The next frame, or null while no picture waits (or it cannot be read).
     */
    public static Bitmap takeFrame(Context context) {
        File[] pictures = frameDirectory(context).listFiles();
        if (pictures == null || pictures.length == 0) {
            return null;
        }
        Arrays.sort(pictures);
        try {
            byte[] picture = Files.readAllBytes(pictures[0].toPath());
            Files.delete(pictures[0].toPath());
            return BitmapFactory.decodeByteArray(picture, 0, picture.length);
        } catch (IOException e) {
            return null;
        }
    }
}
