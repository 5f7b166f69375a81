/*
 * Fits its drawable to the screen width while measuring. onMeasure compares the drawable's
 * intrinsic width with the display width and picks one of three strategies, and the chosen
 * strategy returns the size to set. The two scaling strategies also switch the view to MATRIX
 * scale type and install an image matrix as a side effect. An image that is wider than the screen
 * by no more than MAX_CROP pixels, or exactly as wide, is left unscaled and keeps its intrinsic
 * height.
 */
package com.syrivel.android.uicomponents.common;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

public class ScaleToScreenWidthImageView extends AppCompatImageView {

    /**
     * Surplus width in pixels tolerated without scaling; the downscale strategy also leaves this
     * many pixels beyond the screen and shifts left by half of it.
     */
    public static final int MAX_CROP = 50;

    public ScaleToScreenWidthImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        Drawable drawable = getDrawable();
        // With no drawable, the dimensions measured by super are kept.
        if (drawable != null) {

            int imgWidth = drawable.getIntrinsicWidth();
            int diff = imgWidth - getScreenWidth(getContext());
            MeasurementStrategy strategy = resolveMeasurementStrategy(diff);
            Measurement measurement = strategy.computeMeasurement(this, drawable);

            setMeasuredDimension(measurement.width, measurement.height);
        }
    }

    /**
     * Compares against the full default display width, not the space the parent gives the view.
     */
    private static int getScreenWidth(Context ctx) {
        final WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point szPoint = new Point();
        display.getSize(szPoint);
        return szPoint.x;
    }

    // Wider than the screen by more than MAX_CROP: downscale; narrower: upscale; otherwise keep the drawable height.
    private MeasurementStrategy resolveMeasurementStrategy(int diff) {
        MeasurementStrategy strategy = new DrawableHeightStrategy();
        if (diff > MAX_CROP) {
            strategy = new DownscaleBannerMeasurementStrategy();
        } else if (diff < 0) {
            strategy = new UpscaleBannerMeasurementStrategy();
        }
        return strategy;
    }

    /**
     * The scale type must be MATRIX for the matrix to apply; scaling is applied before
     * translation, so the offset is in scaled pixels.
     */
    private static void setImageMatrix(ImageView iv, float scale, float offset) {
        iv.setScaleType(ScaleType.MATRIX);
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        matrix.postTranslate(offset, 0);
        iv.setImageMatrix(matrix);
    }

    private interface MeasurementStrategy {
        Measurement computeMeasurement(ImageView v, Drawable d);
    }

    private class Measurement {
        int width, height;

        private Measurement(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    private class DrawableHeightStrategy implements MeasurementStrategy {
        @Override
        public Measurement computeMeasurement(ImageView v, Drawable d) {
            // Width stays as measured by super, and height is the drawable's intrinsic height.
            return new Measurement(getMeasuredWidth(), d.getIntrinsicHeight());
        }
    }

    private class DownscaleBannerMeasurementStrategy implements MeasurementStrategy {
        @Override
        public Measurement computeMeasurement(ImageView v, Drawable d) {
            int imgWidth = d.getIntrinsicWidth();
            int diff = imgWidth - getScreenWidth(v.getContext());
            // Example: a 1200 px image on a 1080 px screen gives diff 120 and scale
            // (1200-120+50)/1200 = 1130/1200, about 0.942. The scaled width of 1130 overhangs by
            // 50, and the offset of -25 (integer 50/2) crops both sides evenly.
            float scale = (float) (imgWidth - diff + MAX_CROP) / imgWidth;
            setImageMatrix(v, scale, -(MAX_CROP / 2));
            // Width is left as super measured it; only height follows the scale, e.g. a height of
            // 400 becomes 376.
            int width = v.getMeasuredWidth();
            int height = (int) (d.getIntrinsicHeight() * scale);
            return new Measurement(width, height);
        }
    }

    private class UpscaleBannerMeasurementStrategy implements MeasurementStrategy {
        @Override
        public Measurement computeMeasurement(ImageView v, Drawable d) {
            int imgWidth = d.getIntrinsicWidth();
            int diff = imgWidth - getScreenWidth(v.getContext());
            // Adding |diff| makes newWidth equal the screen width, e.g. a 720x300 image on a 1080
            // screen gets scale 1.5 and measures 1080x450.
            int newWidth = imgWidth + Math.abs(diff);
            float scale = (float) newWidth / imgWidth;
            setImageMatrix(v, scale, 0);
            int width = (int) (d.getIntrinsicWidth() * scale);
            int height = (int) (d.getIntrinsicHeight() * scale);
            return new Measurement(width, height);
        }
    }
}
