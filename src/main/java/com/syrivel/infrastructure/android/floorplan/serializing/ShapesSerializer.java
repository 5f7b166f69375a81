package com.syrivel.infrastructure.android.floorplan.serializing;

import com.syrivel.infrastructure.android.view.map.shapeprovider.CompiledShapeProvider;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;

/**
 * Reads the booth shapes of a floor plan from a serialized stream into a CompiledShapeProvider.
 */
public class ShapesSerializer {

    public static void deserialize(InputStream inputStream, CompiledShapeProvider shapeProvider) throws IOException {

        ObjectInputStream objectInputStream = null;
        try {
            objectInputStream = new ObjectInputStream(inputStream);
            // The reads must stay in stream order: booth id, x, y, point count and kind of each shape.
            String[]    boothIdArray = SerializerHelper.deserialiseStringArray(objectInputStream);
            float[]     xArray = SerializerHelper.deserialiseFloatArray(objectInputStream);
            float[]     yArray = SerializerHelper.deserialiseFloatArray(objectInputStream);
            short[]     pointCountArray = SerializerHelper.deserialiseShortArray(objectInputStream);
            byte[]      kindArray = SerializerHelper.deserialiseByteArray(objectInputStream);

            // Nothing is written until every read has succeeded.
            shapeProvider.setShapes(boothIdArray, xArray, yArray, pointCountArray, kindArray);

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (objectInputStream != null) {
                objectInputStream.close();
            }
        }
    }
}
