package com.syrivel.android.peoplefinder.task;

/**
 * Told when a shared location's data (and the sharer's photo) have been fetched, or could not be.
 */
public interface DownloadResultStrategy {

    DownloadResultStrategy NULL = isSuccess -> {
    };

    void onDownloadFinished(boolean isSuccess);
}
