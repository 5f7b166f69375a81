package com.syrivel.domain.map.utils;

/**
 * A sequence of values written and read back in the same order.
 */
public interface SerializeStream {

    void writeInt(int value);

    int readInt();

    void writeBoolean(boolean value);

    boolean readBoolean();

    void writeString(String value);

    String readString();

    /**
     * Everything written so far, as text: what createStringStream(String) reads back.
     */
    String getData();
}
