package com.livesafemobile.livesafesdk.common;

/**
 * Stand-in for LiveSafe's SDK callback (not served): called once with the outcome of a call.
 */
public interface Result<T> {

    void call(T data);
}
