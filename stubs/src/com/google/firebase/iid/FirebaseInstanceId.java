package com.google.firebase.iid;

import java.util.UUID;

/**
 * Stand-in for Firebase's instance id (not served), with the members aerogear-android-push calls:
 * the device's push token, made on the first request for a sender and kept until deleted.
 */
public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private String token;

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /**
     * The token already made, or null before the first getToken(sender, scope).
     */
    public synchronized String getToken() {
        return token;
    }

    public synchronized String getToken(String authorizedEntity, String scope) {
        if (token == null) {
            token = UUID.randomUUID().toString();
        }
        return token;
    }

    public synchronized void deleteInstanceId() {
        token = null;
    }
}
