package com.syrivel.repository.writer;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stores the content of repository entries under their file names.
 */
public interface StorageWriter {

    void write(String fileName, InputStream inputStream) throws IOException;
}
