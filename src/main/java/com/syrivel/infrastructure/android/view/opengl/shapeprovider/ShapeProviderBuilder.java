package com.syrivel.infrastructure.android.view.opengl.shapeprovider;

/**
 * Builds the shape provider of a floor plan (its booths' shapes and colours).
 */
public interface ShapeProviderBuilder<T> {

    T buildShapeProviderForIdentifier(String floorPlanId);
}
