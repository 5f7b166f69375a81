package com.syrivel.common.log;

/**
 * Platform-neutral logger of the common layer; the Android implementation is
 * {@code com.syrivel.android.common.log.AndroidClientLogger}.
 */
public interface Logger {

    void debug(String message);

    void info(String message);

    void error(String message, Throwable throwable);
}
