package com.syrivel.webservice.api.service;

import com.syrivel.android.clientcomponents.http.AndroidHttpClient;
import com.syrivel.webservice.api.configuration.WebServiceConfiguration;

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
        return (outputStream, lang, revisionId) -> httpClient.get(String.format(configuration.get("database.update.path"),
                configuration.get("show.code"), lang, revisionId), outputStream);
    }

    public MarketFileDownloadWebService createMarketFileDownloadWebService(AndroidHttpClient httpClient) {
        return new MarketFileDownloadWebService() { };
    }

    public SurveyUploadService createSurveyUploadService(AndroidHttpClient httpClient) {
        return new SurveyUploadService() { };
    }

    public BannerDownloadService createBannerDownloadService(AndroidHttpClient httpClient) {
        return new BannerDownloadService() { };
    }

    public FileDownloadService createFileDownloadService(AndroidHttpClient httpClient) {
        return (outputStream, lang) -> httpClient.get(String.format(configuration.get("file.download.path"),
                configuration.get("show.code"), lang), outputStream);
    }

    public FileIndexDownloadService createFileIndexDownloadService(AndroidHttpClient httpClient) {
        return new FileIndexDownloadService() { };
    }

    public ShowCampaignUploadService newShowCampaignUploadService(AndroidHttpClient httpClient) {
        return new ShowCampaignUploadService() { };
    }

    public ContactDataRetrievalService newContactDataRetrievalService(AndroidHttpClient httpClient) {
        return new ContactDataRetrievalService() { };
    }

    public VotingService createVotingService(AndroidHttpClient httpClient) {
        return new VotingService() { };
    }
}
