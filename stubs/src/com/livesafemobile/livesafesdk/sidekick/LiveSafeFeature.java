package com.livesafemobile.livesafesdk.sidekick;

/**
 * Stand-in for LiveSafe's SDK feature request (not served): the feature to start.
 */
public class LiveSafeFeature {

    final Feature feature;

    public LiveSafeFeature(Feature feature) {
        this.feature = feature;
    }
}
