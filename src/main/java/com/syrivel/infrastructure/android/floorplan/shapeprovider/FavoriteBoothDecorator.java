/*
 * Asks the wrapped builder for the floor plan's provider, then sets the favourite colour on it for
 * each id from BoothDataProvider.getFavoriteBoothForeignIDs. Favourites are fetched on every
 * build, so a change shows only in providers built afterwards.
 */
package com.syrivel.infrastructure.android.floorplan.shapeprovider;

import com.syrivel.infrastructure.android.dataprovider.BoothDataProvider;
import com.syrivel.infrastructure.android.view.map.shapeprovider.CompiledShapeProvider;
import com.syrivel.infrastructure.android.view.opengl.shapeprovider.ShapeProviderBuilder;

/**
 * Colours the booths of the user's favourite exhibitors, read when a floor plan's provider is built.
 */
public class FavoriteBoothDecorator implements ShapeProviderBuilder<CompiledShapeProvider> {

    private final BoothDataProvider boothDataProvider;
    private final int favoriteBoothColor;
    private final ShapeProviderBuilder<CompiledShapeProvider> builder;

    public FavoriteBoothDecorator(BoothDataProvider boothDataProvider, int favoriteBoothColor, ShapeProviderBuilder<CompiledShapeProvider> builder) {
        this.boothDataProvider = boothDataProvider;
        this.favoriteBoothColor = favoriteBoothColor;
        this.builder = builder;
    }

    @Override
    public CompiledShapeProvider buildShapeProviderForIdentifier(String floorPlanId) {
        // The inner build runs first so the favourite colour is set on top of whatever colours it
        // already gave.
        CompiledShapeProvider shapeProvider = builder.buildShapeProviderForIdentifier(floorPlanId);
        // The favourite ids are not narrowed to this floor plan; every id is passed to
        // setBoothColor, whatever floor its booth is on.
        for (String boothId : boothDataProvider.getFavoriteBoothForeignIDs()) {
            shapeProvider.setBoothColor(boothId, favoriteBoothColor);
        }
        return shapeProvider;
    }
}
