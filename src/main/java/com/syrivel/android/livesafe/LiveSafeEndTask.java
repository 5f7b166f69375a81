/*
 * Ends the LiveSafe session in the background at application startup. It retries every 30 seconds
 * until the SDK reports success, then clears LiveSafeStartUpTask's shared initialized flag.
 */
package com.syrivel.android.livesafe;

import android.content.Context;

import com.livesafemobile.livesafesdk.base.LiveSafeSDK;
import com.livesafemobile.livesafesdk.common.Result;
import com.syrivel.atouch.infrastructure.android.task.StartupTask;

public class LiveSafeEndTask implements StartupTask {
    private static final int RETRY_TIMEOUT_MS = 30 * 1000;

    @Override
    public void run(Context context) {
        try {
            // Recreates the SDK using the auth of the existing instance, so an SDK instance must
            // already exist. If it does not, the exception is caught below.
            LiveSafeSDK.create(context, LiveSafeSDK.getInstance().getSdkAuth());

            new Thread(new Runnable() {
                boolean success = false;

                @Override
                public void run() {

                    do {
                        // The success flag is checked right after this call returns. If the
                        // callback has not run by then, the loop sleeps and calls endSession
                        // again.
                        LiveSafeSDK.getInstance().endSession(new Result<Void>() {
                            @Override
                            public void call(Void data) {
                                success = true;

                            }
                        }, new Result<Throwable>() {
                            @Override
                            public void call(Throwable data) {
                                success = false;

                            }
                        });
                        if (!success) {
                            try {
                                Thread.sleep(RETRY_TIMEOUT_MS);
                            } catch (InterruptedException ex) {
                                // An interrupt stops retrying, but the flag below is still
                                // cleared.
                                break;
                            }
                        }

                    } while (!success);
                    // Marks LiveSafe as not initialized once the loop exits, whether or not ending
                    // the session succeeded.
                    LiveSafeStartUpTask.LIVESAFE_INITIALIZED = false;
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
