package com.livesafemobile.livesafesdk;

/**
 * Stand-in for the R class of LiveSafe's SDK library (not served). As the Android build gives a
 * library's R the app's resource ids, its gcm_sender_id is the app's string of that name
 * (res/values/livesafe.xml).
 */
public final class R {

    private R() {
    }

    public static final class string {

        private string() {
        }

        public static final int gcm_sender_id = com.syrivel.android.R.string.gcm_sender_id;
    }
}
