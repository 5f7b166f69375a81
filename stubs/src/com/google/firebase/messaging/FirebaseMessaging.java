package com.google.firebase.messaging;

import android.util.Log;

/**
 * Stand-in for Firebase Messaging's topic subscriptions (not served), with the members
 * aerogear-android-push calls. Topics are kept by the push service, which is not rebuilt: the
 * stand-in service delivers whatever message it is given (see FirebaseMessagingService), so
 * subscriptions are only logged.
 */
public class FirebaseMessaging {

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public void subscribeToTopic(String topic) {
        Log.d("FirebaseMessaging", "subscribed to " + topic);
    }

    public void unsubscribeFromTopic(String topic) {
        Log.d("FirebaseMessaging", "unsubscribed from " + topic);
    }
}
