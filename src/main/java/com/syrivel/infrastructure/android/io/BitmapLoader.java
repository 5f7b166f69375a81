package com.syrivel.infrastructure.android.io;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.syrivel.android.core.utils.file.SherpaFileUtils;

/**
 * Bitmaps of the release folder, and scaling.
 */
public final class BitmapLoader {

    public enum ScalingLogic {
        /**
         * Fills the target size, cutting the overflow of the source evenly on both sides.
         */
        CROP
    }

    private BitmapLoader() {
    }

    /**
     * Null when the file is missing or not an image.
     */
    public static Bitmap loadFromReleaseDirectory(Context context, String fileName) {
        return BitmapFactory.decodeFile(SherpaFileUtils.getReleasedFilePath(context, fileName));
    }

    public static Bitmap createScaledBitmap(Bitmap source, int width, int height, ScalingLogic scalingLogic) {
        float scale = Math.max((float) width / source.getWidth(), (float) height / source.getHeight());
        int sourceWidth = Math.round(width / scale);
        int sourceHeight = Math.round(height / scale);
        int left = (source.getWidth() - sourceWidth) / 2;
        int top = (source.getHeight() - sourceHeight) / 2;
        Bitmap scaled = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(scaled).drawBitmap(source, new Rect(left, top, left + sourceWidth, top + sourceHeight),
                new Rect(0, 0, width, height), null);
        return scaled;
    }
}
