package com.syrivel.webservice.api.service;

import java.io.IOException;

public interface StatReportService {

    /**
     * Posts the report body ("data=" and the JSON of the events); throws when the backend does not
     * take it.
     */
    void reportStats(String data) throws IOException;
}
