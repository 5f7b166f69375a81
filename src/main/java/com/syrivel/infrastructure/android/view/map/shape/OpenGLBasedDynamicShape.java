/*
 * Base class for composite map shapes. Subclasses add overlays in buildShapes through addShape;
 * draw() then hands each collected overlay to the map host, and clear() removes them and empties
 * the list. clear() has to run between two draw() calls, because each draw builds the pieces again
 * and adds them on top of those already collected.
 */
package com.syrivel.infrastructure.android.view.map.shape;

import android.graphics.RectF;

import com.syrivel.android.map.renderer.MapSurfaceView;
import com.syrivel.domain.map.shape.Shape;
import com.syrivel.infrastructure.android.view.map.MapViewLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the OpenGL shapes of the older map: a shape made of Canvas pieces (ShapeFactory's)
 * that draw() builds and lays over the map host's floor, and clear() takes away.
 */
public abstract class OpenGLBasedDynamicShape implements Shape {

    private final MapViewLayout mapViewLayout;
    private final List<MapSurfaceView.Overlay> shapes = new ArrayList<>();

    protected OpenGLBasedDynamicShape(MapViewLayout mapViewLayout) {
        this.mapViewLayout = mapViewLayout;
    }

    protected abstract void buildShapes();

    protected void addShape(MapSurfaceView.Overlay shape) {
        shapes.add(shape);
    }

    public abstract void scale(float multiplier);

    public abstract void translate(float deltaX, float deltaY);

    public abstract void rotate(float angle);

    public abstract RectF getBounds();

    public abstract boolean hitTest(float x, float y);

    @Override
    public void draw() {
        buildShapes();
        for (MapSurfaceView.Overlay shape : shapes) {
            mapViewLayout.addOverlay(shape);
        }
    }

    @Override
    public void clear() {
        for (MapSurfaceView.Overlay shape : shapes) {
            mapViewLayout.removeOverlay(shape);
        }
        // Emptying the list lets the next draw() start from a fresh build.
        shapes.clear();
    }

    @Override
    public void replaceWith(Shape shape) {
        // Only this shape is cleared here; the replacing shape draws itself.
        clear();
        shape.draw();
    }
}
