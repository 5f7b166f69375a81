/*
 * Sets up one web-service configuration for the current edition and hands out service objects
 * built on it. The constructor puts the edition code under "show.code", applies context-based
 * overrides, and then creates the request service factory and two HTTP clients from that
 * configuration. Every getter except the stat-report one uses the long-timeout client.
 */
package com.syrivel.atouch.infrastructure.webservice;

import android.content.Context;
import android.text.format.DateUtils;

import com.syrivel.android.clientcomponents.http.AndroidHttpClient;
import com.syrivel.android.core.container.ContainerCore;
import com.syrivel.webservice.api.ActivTouchWebServicesFacade;
import com.syrivel.webservice.api.service.ContactDataRetrievalService;
import com.syrivel.webservice.api.service.DownloadDatabaseUpdateService;
import com.syrivel.webservice.api.service.FileDownloadService;
import com.syrivel.webservice.api.service.ShowCampaignUploadService;
import com.syrivel.webservice.api.service.StatReportService;
import com.syrivel.webservice.api.service.VotingService;
import com.syrivel.webservice.api.service.WebRequestServiceFactory;
import com.syrivel.webservice.core.configuration.WebServiceConfigurationImpl;
import com.syrivel.webservice.core.request.activtouch.url.RequestUrlBuilderFactory;
import com.syrivel.webservice.core.request.http.GetRequestFactory;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class WebServiceFactory {

    private final WebRequestServiceFactory requestServiceFactory;
    private final AndroidHttpClient httpClient;
    private final AndroidHttpClient httpStatsClient;
    private final WebServiceConfigurationImpl configuration;

    public WebServiceFactory(Context context) {
        try {
            ActivTouchWebServicesFacade webServicesFacade = new ActivTouchWebServicesFacade();
            // put() is called on the concrete WebServiceConfigurationImpl, so this cast throws
            // ClassCastException if the facade returns another type.
            configuration = (WebServiceConfigurationImpl)webServicesFacade.createWebServiceConfiguration();
            configuration.put("show.code", ContainerCore.getEditionCode());
            // Overrides run after show.code is set and before the factory and clients receive the
            // configuration.
            WebServiceFactoryConfigurationOverwrite.overwrite(context, configuration);

            requestServiceFactory = webServicesFacade.createWebRequestServiceFactory(configuration);
            // TimeUnit.HOURS.toMillis(10) is 36,000,000 ms, which fits in an int; the stats client
            // below gets (int) 1000 * 15 = 15,000 ms.
            httpClient = new AndroidHttpClient(configuration, (int) TimeUnit.HOURS.toMillis(10));
            httpStatsClient = new AndroidHttpClient(configuration, (int) DateUtils.SECOND_IN_MILLIS * 15);

        } catch(IOException e) {
            throw new RuntimeException(e);
        }
    }

    public DownloadDatabaseUpdateService newDownloadDatabaseUpdateService() {
        return requestServiceFactory.createDownloadDatabaseUpdateService(httpClient);
    }

    public FileDownloadService newFileDownloadService() {
        return requestServiceFactory.createFileDownloadService(httpClient);
    }

    public ShowCampaignUploadService newShowCampaignUploadService() {
        return requestServiceFactory.newShowCampaignUploadService(httpClient);
    }

    public ShowCampaignUploadService newShowCampaignUploadService2() {
        // Unlike the other getters, this builds a new upload service directly from a URL builder
        // factory over the configuration and a GET request factory over the long-timeout client.
        return new ShowCampaignUploadServiceImpl2(new RequestUrlBuilderFactory(configuration), new GetRequestFactory(httpClient));
    }

    /**
     * Statistics reports are the only service given the 15-second client.
     */
    public StatReportService newStatReportService() {
        return requestServiceFactory.createStatReportService(httpStatsClient);
    }

    public ContactDataRetrievalService newContactDataRetrievalService() {
        return requestServiceFactory.newContactDataRetrievalService(httpClient);
    }

    public VotingService newVotingService() {
        return requestServiceFactory.createVotingService(httpClient);
    }

}
