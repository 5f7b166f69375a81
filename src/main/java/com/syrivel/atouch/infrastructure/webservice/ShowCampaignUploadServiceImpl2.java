package com.syrivel.atouch.infrastructure.webservice;

import com.syrivel.webservice.api.service.ShowCampaignUploadService;
import com.syrivel.webservice.core.request.activtouch.url.RequestUrlBuilderFactory;
import com.syrivel.webservice.core.request.http.GetRequestFactory;

/**
 * The show campaign upload as GET requests; its upload (CampaignUploadTaskStrategy) comes with
 * the content update (issue 10).
 */
public class ShowCampaignUploadServiceImpl2 implements ShowCampaignUploadService {

    private final RequestUrlBuilderFactory urlBuilderFactory;
    private final GetRequestFactory getRequestFactory;

    public ShowCampaignUploadServiceImpl2(RequestUrlBuilderFactory urlBuilderFactory, GetRequestFactory getRequestFactory) {
        this.urlBuilderFactory = urlBuilderFactory;
        this.getRequestFactory = getRequestFactory;
    }
}
