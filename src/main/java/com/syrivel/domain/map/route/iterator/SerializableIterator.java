package com.syrivel.domain.map.route.iterator;

import com.syrivel.domain.map.utils.SerializeStream;

import java.util.Iterator;

/**
 * An iterator whose progress can be saved and restored (a route kept across a screen's restart).
 */
public interface SerializableIterator<T> extends Iterator<T> {

    void serialize(SerializeStream stream);

    void deserialize(SerializeStream stream);
}
