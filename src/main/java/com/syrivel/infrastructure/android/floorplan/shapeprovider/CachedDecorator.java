/*
 * Wraps another builder and keeps its result per floor-plan id in a HashMap. Repeated requests
 * therefore share one provider instance, along with any changes callers make to it, such as booth
 * colours.
 */
package com.syrivel.infrastructure.android.floorplan.shapeprovider;

import com.syrivel.infrastructure.android.view.map.shapeprovider.CompiledShapeProvider;
import com.syrivel.infrastructure.android.view.opengl.shapeprovider.ShapeProviderBuilder;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds each floor plan's provider once, then hands out that one.
 */
public class CachedDecorator implements ShapeProviderBuilder<CompiledShapeProvider> {

    private final Map<String, CompiledShapeProvider> cache = new HashMap<>();
    private final ShapeProviderBuilder<CompiledShapeProvider> builder;

    public CachedDecorator(ShapeProviderBuilder<CompiledShapeProvider> builder) {
        this.builder = builder;
    }

    @Override
    public CompiledShapeProvider buildShapeProviderForIdentifier(String floorPlanId) {
        // A null result from the wrapped builder is stored, but get then returns null as for a
        // miss, so that id is rebuilt on every call.
        CompiledShapeProvider shapeProvider = cache.get(floorPlanId);
        if (shapeProvider == null) {
            shapeProvider = builder.buildShapeProviderForIdentifier(floorPlanId);
            cache.put(floorPlanId, shapeProvider);
        }
        return shapeProvider;
    }
}
