package com.livesafemobile.livesafesdk.auth;

/**
 * Stand-in for LiveSafe's SDK credentials (not served): the organization's access key and token,
 * handed back by LiveSafeSDK.getSdkAuth().
 */
public class LiveSafeAuth {

    private final String accessKey;
    private final String accessToken;

    public LiveSafeAuth(String accessKey, String accessToken) {
        this.accessKey = accessKey;
        this.accessToken = accessToken;
    }
}
