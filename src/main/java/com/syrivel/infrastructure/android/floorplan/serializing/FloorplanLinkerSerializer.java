/*
 * Reads floorplan link data (floorplan names, warp x and y coordinates, a warp floorplan map, and
 * warp source and destination tables) from a Java object stream and installs it on a
 * FloorplanLinkerNodeProvider. All six arrays are read before any setter runs, so a failed read
 * leaves the provider as it was. An IOException reaches the caller, a ClassNotFoundException is
 * only printed, and the stream is closed in either case.
 */
package com.syrivel.infrastructure.android.floorplan.serializing;

import com.syrivel.domain.map.route.astar.FloorplanLinkerNodeProvider;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;

public class FloorplanLinkerSerializer {

    public static void deserialize(InputStream inputStream, FloorplanLinkerNodeProvider floorplanLinkerNodeProvider) throws IOException {

        ObjectInputStream objectInputStream = null;
        try {
            objectInputStream = new ObjectInputStream(inputStream);
            // Each helper call consumes the next object in the stream, so these reads must stay in
            // the order the data was written.
            String[]    floorplanNames      = SerializerHelper.deserialiseStringArray(objectInputStream);
            float[]     warpXArray          = SerializerHelper.deserialiseFloatArray(objectInputStream);
            float[]     warpYArray          = SerializerHelper.deserialiseFloatArray(objectInputStream);
            byte[]      warpFloorplanMap    = SerializerHelper.deserialiseByteArray(objectInputStream);
            short[]     warpSourceArray     = SerializerHelper.deserialiseShortArray(objectInputStream);
            short[]     warpDestinationArray= SerializerHelper.deserialiseShortArray(objectInputStream);

            floorplanLinkerNodeProvider.setFloorplanNames(floorplanNames);
            floorplanLinkerNodeProvider.setWarpX(warpXArray);
            floorplanLinkerNodeProvider.setWarpY(warpYArray);
            floorplanLinkerNodeProvider.setWarpFloorplanMap(warpFloorplanMap);
            floorplanLinkerNodeProvider.setWarpSource(warpSourceArray);
            floorplanLinkerNodeProvider.setWarpDestination(warpDestinationArray);

        } catch (ClassNotFoundException e) {
            e.printStackTrace();

        } finally {
            if (objectInputStream != null) {
                objectInputStream.close();
            }
        }
    }
}
