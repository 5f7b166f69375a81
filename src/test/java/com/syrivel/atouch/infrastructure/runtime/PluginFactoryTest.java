/*
 * Checks PluginFactory's lookup of implementations registered through META-INF/services. Two
 * StartupTask classes record their runs in a shared list, so the test can see which tasks ran and
 * in what order. The combined each() runner and plain iteration must both run every registered
 * class once, even when one class is registered twice. The test also checks what happens when
 * nothing is registered and how single-implementation lookup falls back.
 */
package com.syrivel.atouch.infrastructure.runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;

import com.syrivel.atouch.infrastructure.android.task.PostStartupTask;
import com.syrivel.atouch.infrastructure.android.task.StartupTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Test tasks are registered in src/test/resources/META-INF/services: FirstTask twice, SecondTask
 * once.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginFactoryTest {

    /**
     * Static because ServiceLoader creates the task instances itself, so the only way they can
     * report to the test is through shared state.
     */
    static final List<String> runs = new ArrayList<>();

    /**
     * Must be public and static with a no-argument constructor, or ServiceLoader cannot
     * instantiate it from the services file.
     */
    public static class FirstTask implements StartupTask {
        @Override
        public void run(Context context) {
            runs.add("first");
        }
    }

    public static class SecondTask implements StartupTask {
        @Override
        public void run(Context context) {
            runs.add("second");
        }
    }

    @Test
    public void eachRunsEveryRegisteredTaskOnceEvenIfRegisteredTwice() throws Exception {
        // The list is static and outlives a single test, so it is emptied before each check.
        runs.clear();
        Context context = RuntimeEnvironment.getApplication();

        // each() combines all implementations into one task. The expected list has FirstTask only
        // once despite its two registrations, and keeps registration order.
        PluginFactory.implementationsOf(StartupTask.class).each().run(context);
        assertEquals(List.of("first", "second"), runs);

        runs.clear();
        // Iterating the result directly must also drop the duplicate, not only the each() runner.
        for (StartupTask task : PluginFactory.implementationsOf(StartupTask.class)) {
            task.run(context);
        }
        assertEquals(List.of("first", "second"), runs);

        // none registered: each() does nothing, and a single implementation falls back
        runs.clear();
        // No PostStartupTask is registered in the test resources, so each() must return a task
        // that runs and does nothing, not null.
        PluginFactory.implementationsOf(PostStartupTask.class).each().run(context);
        assertEquals(0, runs.size());
        StartupTask fallback = c -> runs.add("fallback");
        // Two distinct StartupTask classes are registered, so there is no single implementation
        // and the fallback instance itself is returned.
        assertSame(fallback, PluginFactory.loadSingleImplementationOf(StartupTask.class, fallback));
        // With no registration and no fallback, the lookup gives null.
        assertNull(PluginFactory.loadSingleImplementationOf(PostStartupTask.class));
    }
}
