/*
 * Reads lattice point data from a Java object stream (x, y, bias, booth id and connection lists)
 * and writes it into a LatticePointSerializer through its chained write methods. The reads follow
 * the stream's stored order and must not be reordered. The writes happen only after every read has
 * succeeded.
 */
package com.syrivel.infrastructure.android.floorplan.serializing;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;

public class LatticesPointsDeserializer {

    public static void deserialize(InputStream inputStream, LatticePointSerializer latticePointProvider) throws IOException {

        ObjectInputStream objectInputStream = null;
        try {
            objectInputStream = new ObjectInputStream(inputStream);
            float[]     xArray = SerializerHelper.deserialiseFloatArray(objectInputStream);
            float[]     yArray = SerializerHelper.deserialiseFloatArray(objectInputStream);
            float[]     biasArray = SerializerHelper.deserialiseFloatArray(objectInputStream);
            String[]    boothIdArray = SerializerHelper.deserialiseStringArray(objectInputStream);
            // Read as an array of short arrays, whose inner arrays may differ in length.
            short[][]   connectedArray = SerializerHelper.deserialiseArrayOfShortArray(objectInputStream);

            latticePointProvider
                    .writeX(xArray)
                    .writeY(yArray)
                    .writeBias(biasArray)
                    .writeBoothID(boothIdArray)
                    .writeConnectedPoints(connectedArray);

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (objectInputStream != null) {
                objectInputStream.close();
            }
        }
    }
}
