package com.syrivel.atouch.infrastructure.android.task;

import android.content.Context;

/**
 * Plugin run by the application at startup in its main process, e.g. to register receivers.
 */
public interface BroadcastReceiverStartupTask {

    void run(Context context);
}
