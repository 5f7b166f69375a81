package com.syrivel.android.statistics.provider;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Adds up the time some activity of the application is showing. A user session ends when no
 * activity has been showing for SESSION_END_DELAY_MS; its showing time is then reported to the
 * listener and counting starts again from zero. Called on the main thread.
 */
public class StatisticsActiveSessionTimeProvider {

    /**
     * Shorter trips to the background (another app, a phone call) keep the session going.
     */
    private static final long SESSION_END_DELAY_MS = 30000;

    public interface OnUserSessionEnd {
        void onUserSessionEnded(long timeMs);
    }

    private final OnUserSessionEnd listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable sessionEnd = this::endSession;
    private int resumedActivityCount = 0;
    private long resumedSince;
    private long activeTimeMs = 0;

    public StatisticsActiveSessionTimeProvider(OnUserSessionEnd listener) {
        this.listener = listener;
    }

    public void onActivityResumed() {
        if (resumedActivityCount++ == 0) {
            handler.removeCallbacks(sessionEnd);
            resumedSince = SystemClock.elapsedRealtime();
        }
    }

    public void onActivityPaused() {
        if (resumedActivityCount > 0 && --resumedActivityCount == 0) {
            activeTimeMs += SystemClock.elapsedRealtime() - resumedSince;
            handler.postDelayed(sessionEnd, SESSION_END_DELAY_MS);
        }
    }

    private void endSession() {
        long sessionTimeMs = activeTimeMs;
        activeTimeMs = 0;
        listener.onUserSessionEnded(sessionTimeMs);
    }
}
