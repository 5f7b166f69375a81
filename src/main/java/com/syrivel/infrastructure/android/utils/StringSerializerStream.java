/*
 * Stores ints, booleans and strings in one text buffer as decimal length, ':' and text, and reads
 * them back in the order written through a forward-only read position. getData returns the whole
 * buffer, including what was already read.
 */
package com.syrivel.infrastructure.android.utils;

import com.syrivel.common.util.StringUtil;
import com.syrivel.domain.map.utils.SerializeStream;

/**
 * A SerializeStream kept as text: each value is written as its length, ':' and its text, so any
 * string reads back whole.
 */
class StringSerializerStream implements SerializeStream {

    private final StringBuilder data;
    private int readPosition;

    StringSerializerStream() {
        this(StringUtil.EMPTY_STRING);
    }

    StringSerializerStream(String data) {
        this.data = new StringBuilder(data);
    }

    @Override
    public void writeInt(int value) {
        writeString(String.valueOf(value));
    }

    @Override
    public int readInt() {
        return Integer.parseInt(readString());
    }

    @Override
    public void writeBoolean(boolean value) {
        writeString(String.valueOf(value));
    }

    @Override
    public boolean readBoolean() {
        return Boolean.parseBoolean(readString());
    }

    @Override
    public void writeString(String value) {
        data.append(value.length()).append(':').append(value);
    }

    @Override
    public String readString() {
        // Example: writeInt(42) then writeString("a:b") gives "2:423:a:b". From 0 the first ':' is
        // at 1 and the length is 2, so readPosition becomes 4 and "42" is returned. The next read
        // finds ':' at 5 and length 3, returns "a:b" and ends at 9.
        int separator = data.indexOf(":", readPosition);
        // Reading past the end finds no ':', and the substring call throws.
        int length = Integer.parseInt(data.substring(readPosition, separator));
        readPosition = separator + 1 + length;
        return data.substring(separator + 1, readPosition);
    }

    @Override
    public String getData() {
        return data.toString();
    }
}
