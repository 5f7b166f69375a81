package com.syrivel.atouch.infrastructure.android.service;

import android.content.Context;

/**
 * Plugin that downloads edition updates and applies the pending ones.
 */
public interface IForceUpdate {

    void executeDownload(Context context, boolean silent, boolean allowLoadFromLocalStorage);

    void executeDownload(Context context, Runnable callback, boolean silent, boolean allowLoadFromLocalStorage);

    void executeApplyPendingUpdates(Context context, Runnable callback, boolean allowLoadFromLocalStorage);
}
