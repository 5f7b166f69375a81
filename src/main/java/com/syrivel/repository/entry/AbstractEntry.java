package com.syrivel.repository.entry;

import com.syrivel.repository.writer.StorageWriter;

import java.io.IOException;

/**
 * A file of a repository, known by its name and the hash of its content.
 */
public abstract class AbstractEntry {

    protected final String name;
    protected final String hash;

    protected AbstractEntry(String name, String hash) {
        this.name = name;
        this.hash = hash;
    }

    public abstract boolean nameMatchesWith(String[] fileNamePatterns);

    public abstract void delete();

    /**
     * Hands the entry's content to the writer under the name it is stored with.
     */
    public abstract void writeTo(StorageWriter writer) throws IOException;
}
