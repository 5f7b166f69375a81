/*
 * Adapts a single MapSurfaceView overlay to Shape, so draw and clear simply add it to or remove it
 * from the map host's overlays.
 */
package com.syrivel.infrastructure.android.view.map.shape;

import com.syrivel.android.map.renderer.MapSurfaceView;
import com.syrivel.domain.map.shape.Shape;
import com.syrivel.infrastructure.android.view.map.MapViewLayout;

/**
 * One Canvas piece (a line, a disc) of the map as a Shape.
 */
class OverlayShape implements Shape {

    private final MapViewLayout mapViewLayout;
    private final MapSurfaceView.Overlay overlay;

    OverlayShape(MapViewLayout mapViewLayout, MapSurfaceView.Overlay overlay) {
        this.mapViewLayout = mapViewLayout;
        this.overlay = overlay;
    }

    @Override
    public void draw() {
        mapViewLayout.addOverlay(overlay);
    }

    @Override
    public void clear() {
        mapViewLayout.removeOverlay(overlay);
    }

    @Override
    public void replaceWith(Shape shape) {
        // Clears this overlay first and then lets the other shape draw, so the two are never shown
        // together.
        clear();
        shape.draw();
    }
}
