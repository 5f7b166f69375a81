package com.livesafemobile.livesafesdk.base;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.livesafemobile.livesafesdk.auth.LiveSafeAuth;
import com.livesafemobile.livesafesdk.common.Result;
import com.livesafemobile.livesafesdk.common.Theme;
import com.livesafemobile.livesafesdk.tip.EmergencyCall;
import com.livesafemobile.livesafesdk.tip.Tip;

/**
 * Stand-in for LiveSafe's SDK entry point (not served). LiveSafe's servers are not rebuilt: the
 * session and the emergency tracking flag are kept on the device in the SDK's own preferences, an
 * emergency call is a dial intent whose tip is kept on the device too.
 */
public class LiveSafeSDK {

    private static final String PREFERENCES = "livesafe_sdk";
    private static final String SESSION_TOKEN = "session_token";
    private static final String EMERGENCY_TRACKING = "emergency_tracking";

    private static LiveSafeSDK instance;

    private final Context context;
    private final LiveSafeAuth auth;
    private Theme theme;

    private LiveSafeSDK(Context context, LiveSafeAuth auth) {
        this.context = context;
        this.auth = auth;
    }

    /**
     * Replaces the instance; a session started before stays started.
     */
    public static synchronized void create(Context context, LiveSafeAuth auth) {
        instance = new LiveSafeSDK(context.getApplicationContext(), auth);
    }

    public static synchronized LiveSafeSDK getInstance() {
        return instance;
    }

    public static boolean isSessionStarted() {
        LiveSafeSDK sdk = getInstance();
        return sdk != null && sdk.preferences().contains(SESSION_TOKEN);
    }

    public void startSession(Result<Void> onSuccess, Result<Throwable> onError, String accessToken) {
        if (accessToken == null || accessToken.isEmpty()) {
            onError.call(new IllegalArgumentException("no access token"));
            return;
        }
        preferences().edit().putString(SESSION_TOKEN, accessToken).commit();
        onSuccess.call(null);
    }

    public void endSession(Result<Void> onSuccess, Result<Throwable> onError) {
        preferences().edit().remove(SESSION_TOKEN).remove(EMERGENCY_TRACKING).commit();
        onSuccess.call(null);
    }

    public LiveSafeAuth getSdkAuth() {
        return auth;
    }

    public void setTheme(Theme theme) {
        this.theme = theme;
    }

    public Theme getTheme() {
        return theme;
    }

    /**
     * Opens the dialer on the call's number, keeps its tip and, when asked, turns emergency
     * tracking on.
     */
    public void makeCall(EmergencyCall call, Result<Tip> onSuccess, Result<Exception> onFail) {
        try {
            context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", call.number, null))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            Tip tip = Tip.record(context, call.tipTypeId, call.message);
            if (call.track) {
                preferences().edit().putBoolean(EMERGENCY_TRACKING, true).commit();
            }
            onSuccess.call(tip);
        } catch (Exception e) {
            onFail.call(e);
        }
    }

    public void stopEmergencyTracking() {
        preferences().edit().remove(EMERGENCY_TRACKING).commit();
    }

    public Context getContext() {
        return context;
    }

    private SharedPreferences preferences() {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
