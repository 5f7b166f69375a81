/*
 * Creates the LiveSafe SDK at startup from the access key and token in string resources. It then
 * starts a session on a background thread, retrying every 30 seconds. When the loop exits it sets
 * a static flag that LiveSafeEndTask clears again.
 */
package com.syrivel.android.livesafe;

import android.content.Context;

import com.livesafemobile.livesafesdk.auth.LiveSafeAuth;
import com.livesafemobile.livesafesdk.base.LiveSafeSDK;
import com.livesafemobile.livesafesdk.common.Result;
import com.syrivel.android.R;
import com.syrivel.atouch.infrastructure.android.task.StartupTask;

/**
 * This class initializes the LiveSafe SDK upon application startup
 */
public class LiveSafeStartUpTask implements StartupTask {
    /**
     * Set to true by the retry thread below and set to false by LiveSafeEndTask. Other code can
     * read it to know whether startup finished.
     */
    public static boolean LIVESAFE_INITIALIZED = false;
    /**
     * 30 * 1000 ms gives a 30-second pause between session attempts.
     */
    private static final int RETRY_TIMEOUT_MS = 30 * 1000;

    /**
     * Creates the LiveSafe SDK with the configured access key and token and
     * keeps retrying to start a session until it succeeds.
     */
    @Override
    public void run(Context context) {
        try {
            LiveSafeSDK.create(context,
                    new LiveSafeAuth(context.getString(R.string.live_safe_access_key),
                            context.getString(R.string.live_safe_access_token)));
            new Thread(new Runnable() {
                // Volatile because the SDK callbacks may write it on another thread while this
                // thread reads it in the loop condition.
                volatile boolean success = false;

                @Override
                public void run() {
                    do {
                        // The access token is passed both in the auth at creation and again here
                        // when the session starts.
                        LiveSafeSDK.getInstance().startSession(new Result<Void>() {
                            @Override
                            public void call(Void data) {
                                success = true;

                            }
                        }, new Result<Throwable>() {
                            @Override
                            public void call(Throwable data) {
                                success = false;

                            }
                        }, context.getString(R.string.live_safe_access_token));
                        // If neither callback has set success by this check, the thread sleeps 30
                        // seconds and tries to start the session again.
                        if (!success) {
                            try {
                                Thread.sleep(RETRY_TIMEOUT_MS);
                            } catch (InterruptedException ex) {
                                // An interrupt ends the retries early, and the flag is still set
                                // to true below.
                                break;
                            }
                        }
                    } while (!success);
                    // Set once the loop ends, which includes an exit caused by an interrupt.
                    LIVESAFE_INITIALIZED = true;
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
