package com.syrivel.webservice.api.service;

import java.io.IOException;
import java.io.OutputStream;

public interface DownloadDatabaseUpdateService {

    /**
     * Writes the revision file (updates.&lt;revisionId&gt;.sql) that moves the show database of
     * the language on from revisionId; nothing when there is no newer revision.
     */
    void downloadDatabaseUpdate(OutputStream outputStream, String lang, String revisionId) throws IOException;
}
