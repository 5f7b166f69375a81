package com.syrivel.android.qrcode.task;

import com.syrivel.android.common.task.TaskResult;

/**
 * The work of a remote task: one call of the service, off the main thread; its result's message
 * is shown to the user.
 */
public interface RemoteTaskStrategy<S> {

    TaskResult execute(S service);
}
