package com.syrivel.webservice.api.service;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Who wears a badge, asked by a logged user: the answer (JSON) is written into the stream; a
 * status other than 2xx throws.
 */
public interface ContactDataRetrievalService {

    void retrieve(OutputStream response, String userId, String badgeNumber) throws IOException;
}
