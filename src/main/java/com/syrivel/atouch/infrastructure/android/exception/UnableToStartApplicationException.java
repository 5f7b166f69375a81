package com.syrivel.atouch.infrastructure.android.exception;

/**
 * Thrown by a StartupTask that cannot do its part of the startup.
 */
public class UnableToStartApplicationException extends Exception {

    public UnableToStartApplicationException(String message) {
        super(message);
    }
}
