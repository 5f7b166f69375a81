package com.syrivel.android.common.timer;

/**
 * A timer that tells whether its interval has passed since it was last restarted.
 */
public interface IntervalTimer {

    boolean isElapsed();

    void restart();

    /**
     * Forgets the last restart, so the timer reads as elapsed.
     */
    void purge();
}
