/*
 * Checks the download failure paths against a stub backend that runs for the whole class. A
 * synchronous download asks for a branch the backend lacks, and an asynchronous AsyncDownload is
 * run once for an unknown edition and once cancelled right after it starts. downloadOutcome turns
 * the asynchronous finish callback into a word. The test then checks that no package count and no
 * downloaded flag remain for demo/master.
 */
package com.syrivel.infrastructure.android.service.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.syrivel.android.core.container.ContainerPreferencesKt;
import com.syrivel.stubbackend.StubBackend;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The download failure paths: an edition or branch that the backend doesn't have, and a cancelled
 * download, leave no package behind and no downloaded edition.
 */
@RunWith(RobolectricTestRunner.class)
public class ContainerAPITest {

    private final Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startBackend() {
        StubBackend.start();
    }

    @AfterClass
    public static void stopBackend() {
        StubBackend.stop();
    }

    @Test
    public void aFailedOrCancelledDownloadLeavesNothing() throws Exception {
        // The synchronous call reports failure by returning false, and the package count for that
        // same branch must then be zero.
        assertFalse(ContainerAPI.download(context, "demo", "no-such-branch"));
        assertEquals(0, ContainerAPI.noOfExistingPackages(context, "demo", "no-such-branch"));

        assertEquals("failed", downloadOutcome("no-such-edition", false));
        assertEquals("aborted", downloadOutcome("demo", true));
        assertEquals(0, ContainerAPI.noOfExistingPackages(context, "demo", "master"));
        assertFalse(ContainerPreferencesKt.isEditionDownloaded(context, "demo", "master"));
    }

    private String downloadOutcome(String editionCode, boolean cancel) throws InterruptedException {
        List<String> outcome = new ArrayList<>();
        // The finish callback folds its two flags into one word, and aborted wins over success, so
        // a cancelled run reads "aborted" whatever success says. The progress callback is ignored.
        ContainerAPI.AsyncDownload download = new ContainerAPI.AsyncDownload(context, editionCode, "master",
                (success, aborted) -> outcome.add(aborted ? "aborted" : success ? "done" : "failed"), (current, total, step) -> { });
        download.execute();
        if (cancel) {
            // cancel(false) asks the task to stop without interrupting its thread.
            download.cancel(false);
        }
        // Polls up to 200 times at 50 ms, about 10 seconds, and idles the main looper each round
        // so the callback posted there can run. If no word arrived, outcome.get(0) throws
        // IndexOutOfBoundsException.
        for (int i = 0; i < 200 && outcome.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return outcome.get(0);
    }
}
