/*
 * Sends the show campaign upload as a GET request. The URL is built from the QR code, the user id
 * and the locale, then passed together with the caller's output stream to the GET request factory.
 * Nothing is returned, and an IOException from the request reaches the caller.
 */
package com.syrivel.atouch.infrastructure.webservice;

import com.syrivel.webservice.api.service.ShowCampaignUploadService;
import com.syrivel.webservice.core.request.activtouch.url.RequestUrlBuilderFactory;
import com.syrivel.webservice.core.request.http.GetRequestFactory;

import java.io.IOException;
import java.io.OutputStream;

/**
 * The show campaign upload as a GET request (path campaign.upload.path).
 */
public class ShowCampaignUploadServiceImpl2 implements ShowCampaignUploadService {

    private final RequestUrlBuilderFactory urlBuilderFactory;
    private final GetRequestFactory getRequestFactory;

    public ShowCampaignUploadServiceImpl2(RequestUrlBuilderFactory urlBuilderFactory, GetRequestFactory getRequestFactory) {
        this.urlBuilderFactory = urlBuilderFactory;
        this.getRequestFactory = getRequestFactory;
    }

    @Override
    public void upload(OutputStream response, String qrCode, String userId, String locale) throws IOException {
        // The URL is built on each call.
        getRequestFactory.get(urlBuilderFactory.newShowCampaignUploadUrl(qrCode, userId, locale), response);
    }
}
