package com.syrivel.android.core.settings;

/**
 * The show's parameters (ShowService.resolveShowParameters): its auto-login provider and id from the
 * edition row, and the backend addresses of its user data and resources.
 */
public class ShowParameters {

    public static final ShowParameters EMPTY_EDITION = new ShowParameters("", "", "", "");

    private final String loginProvider;
    private final String id;
    private final String userDataPushUrl;
    private final String resourceUrl;

    public ShowParameters(String loginProvider, String id, String userDataPushUrl, String resourceUrl) {
        this.loginProvider = loginProvider;
        this.id = id;
        this.userDataPushUrl = userDataPushUrl;
        this.resourceUrl = resourceUrl;
    }

    public String getResourceUrl() {
        return resourceUrl;
    }
}
