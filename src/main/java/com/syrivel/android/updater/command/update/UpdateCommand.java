/*
 * Base for update commands: start times and logs the subclass's run, and logs then rethrows any
 * throwable so callers still see the failure.
 */
package com.syrivel.android.updater.command.update;

import android.content.Context;
import android.util.Log;

public abstract class UpdateCommand {

    /**
     * Set before run and read only on success, to log the elapsed milliseconds.
     */
    private long startTime;

    public void start(Context context) throws Throwable {
        try {
            beforeCommandExecute();
            run(context);
            onSuccessfullyExecuted();
        } catch (Throwable e) {
            onError(e);
            throw e;
        }
    }

    public abstract void run(Context context) throws Throwable;

    /**
     * Subclasses report here whether there is staged work left to apply.
     */
    public abstract boolean isPending(Context context);

    private void beforeCommandExecute() {
        startTime = System.currentTimeMillis();

        Log.d(getClass().getName(), "Applying update command starting.");
    }

    private void onSuccessfullyExecuted() {
        long elapsed = System.currentTimeMillis() - startTime;

        Log.d(getClass().getName(), "Applying update command done in " + elapsed + " ms.");
    }

    private void onError(Throwable e) {
        Log.e(getClass().getName(), "Error while executing update command.", e);
    }
}
