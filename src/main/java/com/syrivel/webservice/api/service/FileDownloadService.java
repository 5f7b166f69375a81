package com.syrivel.webservice.api.service;

import java.io.IOException;
import java.io.OutputStream;

public interface FileDownloadService {

    /**
     * Writes a zip of the edition's files of the language ("&lt;lang&gt;/..."); nothing when none
     * has changed.
     */
    void downloadFiles(OutputStream outputStream, String lang) throws IOException;
}
