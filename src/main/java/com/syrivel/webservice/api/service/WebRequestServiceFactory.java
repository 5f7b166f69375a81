/*
 * Turns one WebServiceConfiguration into the request services. Each create or new method returns a
 * lambda that fills a path template from the configuration with String.format and hands it to the
 * given AndroidHttpClient. Downloads, campaign uploads and contact lookups use GET into the
 * caller's stream; stat reports and votes use POST. Stat report and vote paths are formatted once,
 * when the service is made, so a later change to show.code or their templates does not reach them.
 * The other services read the configuration on every call.
 */
package com.syrivel.webservice.api.service;

import com.syrivel.android.clientcomponents.http.AndroidHttpClient;
import com.syrivel.android.common.http.URLEncoder;
import com.syrivel.webservice.api.configuration.WebServiceConfiguration;
import com.syrivel.webservice.core.request.activtouch.url.RequestUrlBuilderFactory;

/**
 * Builds the web services on a configuration; each service sends its requests through the given
 * client, to the paths of webservice.properties (%s: the show code, then the request's values).
 */
public class WebRequestServiceFactory {

    private final WebServiceConfiguration configuration;

    public WebRequestServiceFactory(WebServiceConfiguration configuration) {
        this.configuration = configuration;
    }

    public StatReportService createStatReportService(AndroidHttpClient httpClient) {
        String path = String.format(configuration.get("stat.report.path"), configuration.get("show.code"));
        return data -> httpClient.post(path, data);
    }

    public DownloadDatabaseUpdateService createDownloadDatabaseUpdateService(AndroidHttpClient httpClient) {
        // lang and revisionId go into the path unencoded, unlike the user and badge values of the
        // contact lookup.
        return (outputStream, lang, revisionId) -> httpClient.get(String.format(configuration.get("database.update.path"),
                configuration.get("show.code"), lang, revisionId), outputStream);
    }

    public FileDownloadService createFileDownloadService(AndroidHttpClient httpClient) {
        return (outputStream, lang) -> httpClient.get(String.format(configuration.get("file.download.path"),
                configuration.get("show.code"), lang), outputStream);
    }

    public ShowCampaignUploadService newShowCampaignUploadService(AndroidHttpClient httpClient) {
        // The URL builder is made once per service but reads the configuration on each call.
        RequestUrlBuilderFactory urls = new RequestUrlBuilderFactory(configuration);
        return (outputStream, qrCode, userId, locale) -> httpClient.get(urls.newShowCampaignUploadUrl(qrCode, userId, locale), outputStream);
    }

    public ContactDataRetrievalService newContactDataRetrievalService(AndroidHttpClient httpClient) {
        return (outputStream, userId, badgeNumber) -> httpClient.get(String.format(configuration.get("contact.retrieval.path"),
                configuration.get("show.code"), URLEncoder.utf8Encode(userId), URLEncoder.utf8Encode(badgeNumber)), outputStream);
    }

    public VotingService createVotingService(AndroidHttpClient httpClient) {
        String path = String.format(configuration.get("vote.path"), configuration.get("show.code"));
        // The vote body is form-encoded; e.g. EXHIBITOR, 7 and 101 give
        // "type=EXHIBITOR&id=7&user=101".
        return (targetType, targetId, userId) -> httpClient.post(path, "type=" + URLEncoder.utf8Encode(targetType)
                + "&id=" + URLEncoder.utf8Encode(targetId) + "&user=" + URLEncoder.utf8Encode(userId));
    }
}
