/*
 * Loads a floorplan's compiled shapes from its released file and applies the booth colors from
 * container resources. A failed read is logged rather than thrown, so the caller still gets a
 * CompiledShapeProvider that carries the colors but possibly no shapes.
 */
package com.syrivel.infrastructure.android.floorplan.shapeprovider;

import android.content.Context;
import android.util.Log;

import com.syrivel.android.core.container.ContainerResources;
import com.syrivel.android.core.utils.file.SherpaFileUtils;
import com.syrivel.common.io.IOUtils;
import com.syrivel.infrastructure.android.floorplan.AndroidFloorplanProvider;
import com.syrivel.infrastructure.android.floorplan.serializing.ShapesSerializer;
import com.syrivel.infrastructure.android.view.map.shapeprovider.CompiledShapeProvider;
import com.syrivel.infrastructure.android.view.opengl.shapeprovider.ShapeProviderBuilder;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * The default implementation for floorplan shapes provider.
 */
public class OpenGlFileBuilder implements ShapeProviderBuilder<CompiledShapeProvider> {

    public static final String FLOORPLAN_FILE_PREFIX                = "floorplan";

    private Context context;


    /**
     * Package-private, so instances are created inside this package, for example by
     * CompiledShapeProviderFactory.
     */
    OpenGlFileBuilder(Context context) {
        this.context = context;
    }

    @Override
    public CompiledShapeProvider buildShapeProviderForIdentifier(String floorPlanId) {
        String floorPlanName = AndroidFloorplanProvider.getFloorplanDrawableFileName(floorPlanId);
        CompiledShapeProvider shapeProvider = new CompiledShapeProvider(floorPlanId);
        FileInputStream inputStream = null;
        try {
            // The file name from AndroidFloorplanProvider is looked up under the floorplans folder
            // of the released files.
            inputStream = new FileInputStream(SherpaFileUtils.getReleasedFilePath(context, "floorplans/" + floorPlanName));
            ShapesSerializer.deserialize(inputStream, shapeProvider);
        } catch (IOException e) {
            // Logged at debug level with only the exception message; the method carries on.
            Log.d(AndroidFloorplanProvider.class.toString(), "Something goes wrong with floorplan shape serializer : " + e.getMessage());
        } finally {
            // inputStream is still null here when the file could not be opened.
            IOUtils.closeQuietly(inputStream);
        }
        // The colors are set after the load, whether or not it succeeded.
        int emptyBoothColor = ContainerResources.getColor(context, "map_booth_empty_color");
        int normalBoothColor = ContainerResources.getColor(context, "map_booth_color");
        int featuredBoothColor = ContainerResources.getColor(context, "map_booth_featured_color");
        shapeProvider.setEmptyBoothColor(emptyBoothColor);
        shapeProvider.setNormalBoothColor(normalBoothColor);
        shapeProvider.setFeaturedBoothColor(featuredBoothColor);
        return shapeProvider;
    }
}
