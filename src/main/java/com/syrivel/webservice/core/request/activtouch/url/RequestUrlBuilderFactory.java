/*
 * Fills the campaign upload path template from the configuration.
 */
package com.syrivel.webservice.core.request.activtouch.url;

import com.syrivel.android.common.http.URLEncoder;
import com.syrivel.webservice.api.configuration.WebServiceConfiguration;

/**
 * Builds the request paths of the web services from their configuration.
 */
public class RequestUrlBuilderFactory {

    private final WebServiceConfiguration configuration;

    public RequestUrlBuilderFactory(WebServiceConfiguration configuration) {
        this.configuration = configuration;
    }

    /**
     * The template's %s values come in the order show code, user, locale, code, not the parameter
     * order; all but the show code are UTF-8 encoded.
     */
    public String newShowCampaignUploadUrl(String qrCode, String userId, String locale) {
        return String.format(configuration.get("campaign.upload.path"), configuration.get("show.code"),
                URLEncoder.utf8Encode(userId), URLEncoder.utf8Encode(locale), URLEncoder.utf8Encode(qrCode));
    }
}
