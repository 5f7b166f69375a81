/*
 * Builds the layered floorplan shape provider builder. OpenGlFileBuilder reads shapes from files,
 * FavoriteBoothDecorator wraps it with booth data and the favorite color, and CachedDecorator
 * wraps both.
 */
package com.syrivel.infrastructure.android.floorplan.shapeprovider;

import android.content.Context;

import com.syrivel.android.core.container.ContainerResources;
import com.syrivel.infrastructure.android.dataprovider.BoothDataProvider;
import com.syrivel.infrastructure.android.view.map.shapeprovider.CompiledShapeProvider;
import com.syrivel.infrastructure.android.view.opengl.shapeprovider.ShapeProviderBuilder;

public class CompiledShapeProviderFactory {

    public static ShapeProviderBuilder<CompiledShapeProvider> newBuilder(Context context) {
        OpenGlFileBuilder sourceShapeBuilder = new OpenGlFileBuilder(context);

        int favoriteBoothColor = ContainerResources.getColor(context, "map_booth_favorite_color");

        FavoriteBoothDecorator favoriteDecorator = new FavoriteBoothDecorator(
                new BoothDataProvider(context),
                favoriteBoothColor,
                sourceShapeBuilder);

        // The cache is the outermost layer, so calls reach it before the favorite decorator and
        // the file reader.
        return new CachedDecorator(favoriteDecorator);
    }
}
