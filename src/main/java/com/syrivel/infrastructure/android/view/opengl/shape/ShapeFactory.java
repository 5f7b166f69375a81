package com.syrivel.infrastructure.android.view.opengl.shape;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.syrivel.android.map.renderer.MapSurfaceView;
import com.syrivel.domain.map.utils.PointF;

import java.util.List;

/**
 * Stand-in for the OpenGL shapes of the older map: plain solid shapes drawn on the map's Canvas
 * (MapSurfaceView overlays), in floor plan units. "Not scalable" pieces keep their size on screen
 * whatever the zoom.
 */
public class ShapeFactory {

    /**
     * On-screen size (pixels) of an image, a disc's radius and a line's width.
     */
    private static final float IMAGE_SIZE = 48;

    private final Context context;

    public ShapeFactory(Context context) {
        this.context = context;
    }

    public MapSurfaceView.Overlay createNotScalableImage(int imageID, final PointF center) {
        final Drawable drawable = ContextCompat.getDrawable(context, imageID);
        return (canvas, unit) -> {
            float half = IMAGE_SIZE * unit / 2;
            drawable.setBounds(Math.round(center.x - half), Math.round(center.y - half), Math.round(center.x + half), Math.round(center.y + half));
            drawable.draw(canvas);
        };
    }

    /**
     * An image file (absolute path); nothing is drawn when it can't be read.
     */
    public MapSurfaceView.Overlay createNotScalableImage(String imageRealPath, final PointF center) {
        final Bitmap bitmap = BitmapFactory.decodeFile(imageRealPath);
        return (canvas, unit) -> {
            if (bitmap != null) {
                float half = IMAGE_SIZE * unit / 2;
                canvas.drawBitmap(bitmap, null, new RectF(center.x - half, center.y - half, center.x + half, center.y + half), null);
            }
        };
    }

    public MapSurfaceView.Overlay createNotScalableDisc(final PointF center, int color, final float radius) {
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        return (canvas, unit) -> canvas.drawCircle(center.x, center.y, radius * unit, paint);
    }

    public MapSurfaceView.Overlay createNotScalableLine(List<PointF> points, int color, final float width) {
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        final Path path = new Path();
        for (int i = 0; i < points.size(); i++) {
            if (i == 0) {
                path.moveTo(points.get(i).x, points.get(i).y);
            } else {
                path.lineTo(points.get(i).x, points.get(i).y);
            }
        }
        return (canvas, unit) -> {
            paint.setStrokeWidth(width * unit);
            canvas.drawPath(path, paint);
        };
    }
}
