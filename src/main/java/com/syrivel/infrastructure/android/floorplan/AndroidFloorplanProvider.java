/*
 * Builds the paths of the released floor-plan files and deserializes them into routing-node
 * providers. Each call creates a fresh provider and opens the file through
 * SherpaFileUtils.getReleasedFilePath. It lets the deserializer fill the provider and closes the
 * stream quietly whatever happens. Nothing is cached between calls.
 */
package com.syrivel.infrastructure.android.floorplan;

import android.content.Context;

import com.syrivel.android.core.logger.Logger;
import com.syrivel.android.core.utils.file.SherpaFileUtils;
import com.syrivel.common.io.IOUtils;
import com.syrivel.domain.map.provider.FloorplanProvider;
import com.syrivel.domain.map.route.astar.FloorplanLinkerNodeProvider;
import com.syrivel.domain.map.route.astar.LatticePointNodeProvider;
import com.syrivel.infrastructure.android.floorplan.serializing.FloorplanLinkerSerializer;
import com.syrivel.infrastructure.android.floorplan.serializing.LatticesPointsDeserializer;
import com.syrivel.infrastructure.android.floorplan.shapeprovider.OpenGlFileBuilder;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the routing graphs of the released floor plans: "floorplans/&lt;floor plan&gt;.lattice" for
 * each floor plan and "floorplans/linker" between them. A missing or unreadable file gives an
 * empty graph. A floor plan's booth shapes are in "floorplans/&lt;drawable file name&gt;".
 */
public class AndroidFloorplanProvider implements FloorplanProvider {

    /**
     * The path is relative to the released-files location and built as FLOORPLAN_FOLDER + name +
     * LATTICE_EXTENSION, so hall_a gives "floorplans/hall_a.lattice".
     */
    private static final String FLOORPLAN_FOLDER = "floorplans/";
    private static final String LATTICE_EXTENSION = ".lattice";
    private static final String LINKER_FILE = "linker";

    private final Context context;

    public AndroidFloorplanProvider(Context context) {
        this.context = context;
    }

    /**
     * For example "floorplan_hall_a" for the floor plan hall_a.
     */
    public static String getFloorplanDrawableFileName(String floorplanName) {
        return OpenGlFileBuilder.FLOORPLAN_FILE_PREFIX + "_" + floorplanName;
    }

    @Override
    public LatticePointNodeProvider getLatticePointProvider(String floorplanName) {
        // Created before the try so that a failure still returns a provider, holding whatever the
        // deserializer added before the exception.
        LatticePointNodeProvider provider = new LatticePointNodeProvider();
        // Declared outside the try so the finally block can close it; it stays null when opening
        // the file fails.
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(SherpaFileUtils.getReleasedFilePath(context, FLOORPLAN_FOLDER + floorplanName + LATTICE_EXTENSION));
            LatticesPointsDeserializer.deserialize(inputStream, provider);
        } catch (IOException e) {
            // Only IOException is caught, which includes a missing file (FileNotFoundException);
            // the message is logged and the call returns normally.
            Logger.getLogger().w(AndroidFloorplanProvider.class, "No lattice for floor plan " + floorplanName + ": " + e.getMessage());
        } finally {
            IOUtils.closeQuietly(inputStream);
        }
        return provider;
    }

    @Override
    public FloorplanLinkerNodeProvider getFloorplanLinker() {
        // Same steps as the lattice, but with one linker file shared by all floor plans, read
        // again on each call.
        FloorplanLinkerNodeProvider provider = new FloorplanLinkerNodeProvider();
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(SherpaFileUtils.getReleasedFilePath(context, FLOORPLAN_FOLDER + LINKER_FILE));
            FloorplanLinkerSerializer.deserialize(inputStream, provider);
        } catch (IOException e) {
            Logger.getLogger().w(AndroidFloorplanProvider.class, "No floor plan linker: " + e.getMessage());
        } finally {
            IOUtils.closeQuietly(inputStream);
        }
        return provider;
    }
}
