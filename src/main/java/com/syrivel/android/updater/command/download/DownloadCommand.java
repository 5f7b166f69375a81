package com.syrivel.android.updater.command.download;

/**
 * One download of an update: canRun tells whether it is due, run fetches it and leaves it where
 * its UpdateCommand finds it pending.
 */
public abstract class DownloadCommand {

    public abstract boolean canRun();

    public abstract void run();

    /**
     * Runs the download when canRun allows it. These downloads always come from the backend, so
     * allowLoadFromLocalStorage changes nothing for them.
     */
    public void execute(boolean allowLoadFromLocalStorage) {
        if (canRun()) {
            run();
        }
    }
}
