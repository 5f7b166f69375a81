package com.syrivel.database.api.revision;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Reads a revision file of the show database (updates.<revision>.sql): one SQL statement per line,
 * in UTF-8.
 */
public class DatabaseRevisionsStreamReader {

    private final BufferedReader reader;

    public DatabaseRevisionsStreamReader(InputStream inputStream) {
        reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
    }

    /**
     * The next statement, or null at the end of the file.
     */
    public String read() throws IOException {
        return reader.readLine();
    }
}
