/*
 * Map shape that shows one image at a fixed center, taken either from a resource ID or from a file
 * path, through the OpenGL ShapeFactory's not-scalable image. scale, translate and rotate do
 * nothing, getBounds returns an empty rectangle and hitTest always returns false. As a result, the
 * shape ignores gestures and is never hit.
 */
package com.syrivel.infrastructure.android.view.map.shape;

import android.graphics.RectF;

import com.syrivel.domain.map.utils.PointF;
import com.syrivel.infrastructure.android.view.map.MapViewLayout;
import com.syrivel.infrastructure.android.view.opengl.shape.ShapeFactory;

public class SimpleImageShape extends OpenGLBasedDynamicShape {

    private PointF center;
    private ShapeFactory shapeFactory;

    private int imageID;
    /**
     * Set only by the path constructor. It stays null with the ID constructor, which is how
     * buildShapes picks its branch.
     */
    private String imageName;

    public SimpleImageShape(MapViewLayout mapViewLayout, ShapeFactory shapeFactory, int imageID, PointF center) {
        super(mapViewLayout);
        this.shapeFactory = shapeFactory;

        this.imageID = imageID;
        this.center = center;
    }

    public SimpleImageShape(MapViewLayout mapViewLayout, ShapeFactory shapeFactory, String imageRealPath, PointF center) {
        super(mapViewLayout);
        this.shapeFactory = shapeFactory;

        this.imageName = imageRealPath;
        this.center = center;
    }

    @Override
    protected void buildShapes() {
        // A null imageName means the ID constructor was used. The path constructor leaves imageID
        // at its default, so the name branch must be taken then.
        if (imageName == null) {
            addShape(
                    shapeFactory.createNotScalableImage(imageID, center)
            );
        } else {
            addShape(
                    shapeFactory.createNotScalableImage(imageName, center)
            );
        }
    }

    @Override
    public void scale(float multiplier) {

    }

    @Override
    public void translate(float deltaX, float deltaY) {

    }

    @Override
    public void rotate(float angle) {

    }

    @Override
    public RectF getBounds() {
        // A new RectF with no area, so the shape reports no extent to bounds checks.
        return new RectF();
    }

    @Override
    public boolean hitTest(float x, float y) {
        return false;
    }
}
