package com.syrivel.apprunner;

import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.app.job.JobWorkItem;
import android.content.ComponentName;
import android.content.Intent;
import android.os.SystemClock;

import androidx.core.app.JobIntentService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowJobScheduler;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The system's part of the work the app hands to JobScheduler, which Robolectric keeps and does not
 * run: keeps the work that JobIntentService.enqueueWork queues and runs it, each item by its
 * service, and starts the app's scheduled JobService jobs once their latency has passed. AppRunner
 * runs both as it follows the app; the tests run the work where they wait for it.
 */
@Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
public class WorkKeepingJobScheduler extends ShadowJobScheduler.ShadowJobSchedulerImpl {
    /** The queued work not run yet, each intent addressed to its service. */
    public static final List<Intent> WORK = new ArrayList<>();
    /** The scheduled jobs' ids and the uptime at which each is due. */
    private static final Map<Integer, Long> DUE = new HashMap<>();

    /**
     * Forgets the work, and the scheduler that JobIntentService keeps per service from the first
     * enqueueWork of the process (a static map): forgotten, the next one takes this test's context
     * and shadow.
     */
    public static void reset() {
        WORK.clear();
        DUE.clear();
        ReflectionHelpers.<Map<?, ?>>getStaticField(JobIntentService.class, "sClassWorkEnqueuer").clear();
    }

    @Implementation
    @Override
    public int enqueue(JobInfo job, JobWorkItem work) {
        WORK.add(new Intent(work.getIntent()).setComponent(job.getService()));
        return super.enqueue(job, work);
    }

    @Implementation
    @Override
    public int schedule(JobInfo job) {
        DUE.put(job.getId(), SystemClock.uptimeMillis() + job.getMinLatencyMillis());
        return super.schedule(job);
    }

    /**
     * Runs the work queued so far, each item on a new instance of its service; returns it.
     */
    public static List<Intent> runWork() {
        List<Intent> queued = new ArrayList<>(WORK);
        WORK.removeAll(queued);
        for (Intent work : queued) {
            Service service = Robolectric.buildService(load(work.getComponent()).asSubclass(Service.class)).create().get();
            ReflectionHelpers.callInstanceMethod(service, "onHandleWork", ClassParameter.from(Intent.class, work));
        }
        return queued;
    }

    /**
     * Starts each scheduled job whose latency has passed, on a new instance of its JobService, as
     * the system does (a one-off job leaves the pending jobs); returns whether one started.
     */
    public static boolean runDueJobs() {
        JobScheduler scheduler = RuntimeEnvironment.getApplication().getSystemService(JobScheduler.class);
        boolean started = false;
        for (JobInfo job : scheduler.getAllPendingJobs()) {
            Long due = DUE.get(job.getId());
            Class<?> service = load(job.getService());
            // the work queued for a JobIntentService runs in runWork
            if (due != null && due <= SystemClock.uptimeMillis() && JobService.class.isAssignableFrom(service)) {
                DUE.remove(job.getId());
                scheduler.cancel(job.getId());
                Robolectric.buildService(service.asSubclass(JobService.class)).create().get().onStartJob(null);
                started = true;
            }
        }
        return started;
    }

    private static Class<?> load(ComponentName service) {
        return ReflectionHelpers.loadClass(WorkKeepingJobScheduler.class.getClassLoader(), service.getClassName());
    }
}
