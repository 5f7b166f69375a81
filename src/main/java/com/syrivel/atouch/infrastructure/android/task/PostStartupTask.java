package com.syrivel.atouch.infrastructure.android.task;

import android.content.Context;

/**
 * Plugin run once by ApplicationLoaderActivity on a background thread; an exception stops the
 * remaining tasks and shows an error.
 */
public interface PostStartupTask {

    void run(Context context) throws Exception;
}
