package com.syrivel.repository.index;

import java.io.IOException;
import java.util.List;

/**
 * The index of a repository, one line per entry.
 */
public interface IndexStream {

    List<String> read() throws IOException;
}
