/*
 * Checks how the bus behaves across threads. A subscriber registered twice gets a post from a
 * worker thread once, only after the main looper runs, and on the main thread. After it is
 * unregistered twice, a later post no longer reaches it.
 */
package com.syrivel.atouch.infrastructure.android.application.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.squareup.otto.Subscribe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseEventBusTest {

    /**
     * Holds one entry per delivery, the thread it ran on, so the size counts deliveries and each
     * entry shows where it ran.
     */
    private final List<Thread> deliveries = new ArrayList<>();

    @Subscribe
    public void onSyncFinished(OnSyncFinishedEvent event) {
        deliveries.add(Thread.currentThread());
    }

    @Test
    public void workerPostReachesSubscriberOnceOnMainThread() throws Exception {
        // activities register on every start; receivers may unregister twice
        BaseEventBus.register(this);
        BaseEventBus.register(this);

        Thread worker = new Thread(() -> BaseEventBus.post(new OnSyncFinishedEvent()));
        worker.start();
        worker.join();
        // The join guarantees the post call has returned, so zero here shows that delivery waits
        // for the main looper.
        assertEquals(0, deliveries.size());

        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, deliveries.size());
        assertSame(Looper.getMainLooper().getThread(), deliveries.get(0));

        BaseEventBus.unregister(this);
        BaseEventBus.unregister(this);
        BaseEventBus.post(new OnSyncFinishedEvent());
        assertEquals(1, deliveries.size());
    }
}
