/*
 * Casts the next object of an ObjectInputStream to the array type the caller expects. Each call
 * advances the stream by one object, so the caller's sequence of calls must match the order the
 * arrays were written.
 */
package com.syrivel.infrastructure.android.floorplan.serializing;

import java.io.IOException;
import java.io.ObjectInputStream;

/**
 * Floor plan files are Java-serialized arrays, one object per array, read back in the order they
 * were written.
 */
public class SerializerHelper {

    /**
     * A stream object of another array type fails with ClassCastException, which is not declared;
     * a class the runtime cannot load gives ClassNotFoundException.
     */
    public static float[] deserialiseFloatArray(ObjectInputStream stream) throws IOException, ClassNotFoundException {
        return (float[]) stream.readObject();
    }

    public static String[] deserialiseStringArray(ObjectInputStream stream) throws IOException, ClassNotFoundException {
        return (String[]) stream.readObject();
    }

    public static byte[] deserialiseByteArray(ObjectInputStream stream) throws IOException, ClassNotFoundException {
        return (byte[]) stream.readObject();
    }

    public static short[] deserialiseShortArray(ObjectInputStream stream) throws IOException, ClassNotFoundException {
        return (short[]) stream.readObject();
    }

    public static short[][] deserialiseArrayOfShortArray(ObjectInputStream stream) throws IOException, ClassNotFoundException {
        return (short[][]) stream.readObject();
    }
}
