package com.syrivel.atouch.infrastructure.android.task;

import android.content.Context;

import com.syrivel.atouch.infrastructure.android.exception.UnableToStartApplicationException;

/**
 * Plugin run once by ApplicationLoaderActivity on the main thread, before the first screen.
 */
public interface StartupTask {

    void run(Context context) throws UnableToStartApplicationException;
}
