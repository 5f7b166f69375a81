package com.syrivel.webservice.api.service;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Uploads a scanned campaign landing code of a user; the answer (JSON) is written into the
 * stream; a status other than 2xx throws.
 */
public interface ShowCampaignUploadService {

    void upload(OutputStream response, String qrCode, String userId, String locale) throws IOException;
}
