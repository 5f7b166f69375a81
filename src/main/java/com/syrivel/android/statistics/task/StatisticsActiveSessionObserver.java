/*
 * Tracks app foreground sessions and startup time from event-bus callbacks and sends them as
 * statistics. registerTo must run first: init stores the context, stamps the start time, reads the
 * first-launch flag and resets the statistic session before the observer joins the bus. Start and
 * stop events keep a count of showing activities and forward resume and pause to the session time
 * provider, which calls mUserSessionEnded to send the session length and reset the session. A
 * finish-loading event sends time-to-interactive measured from registration, plus first-launch
 * statistics once.
 */
package com.syrivel.android.statistics.task;

import android.content.Context;
import android.util.Log;

import com.syrivel.android.core.container.ContainerPreferencesKt;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.android.statistics.StatisticHelper;
import com.syrivel.android.statistics.provider.StatisticsActiveSessionTimeProvider;
import com.syrivel.atouch.infrastructure.android.application.ApplicationEventListener;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.infrastructure.android.application.event.OnFinishLoadingAppEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnStartEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnStopEvent;
import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender;
import com.syrivel.infrastructure.android.service.data.EventStatType;
import com.squareup.otto.Subscribe;

/**
 * Listens to the application/activity events on the event bus
 * and sends the session and startup statistics.
 */
public class StatisticsActiveSessionObserver implements ApplicationEventListener {
    private Context context;
    private StatisticsActiveSessionTimeProvider sessionHelper;
    /**
     * Set only in init, so every time-to-interactive is measured from registration, not from the
     * latest return to the foreground.
     */
    private long sessionStartingAppTime;
    /**
     * True only when preferences report a first launch at init; cleared on the first
     * finish-loading event, so first-launch statistics go at most once per instance.
     */
    private boolean firstLaunchStatSent;
    /**
     * Started activities minus stopped ones, kept between zero and Integer.MAX_VALUE.
     */
    private int currentShowingActivityCount = 0;

    /**
     * Called by the session provider with the session length in milliseconds; sends it, then
     * starts a new statistic session.
     */
    private StatisticsActiveSessionTimeProvider.OnUserSessionEnd mUserSessionEnded = new StatisticsActiveSessionTimeProvider.OnUserSessionEnd() {
        @Override
        public void onUserSessionEnded(long timeMs) {
            sendBackgroundOrForegroundSessionTime(timeMs);
            resetStatisticSession();
        }
    };

    public StatisticsActiveSessionObserver(){
        this.sessionHelper = new StatisticsActiveSessionTimeProvider(mUserSessionEnded);
    }

    @Subscribe
    public void onStartEvent(OnStartEvent event) {
        // Going from zero showing activities to one starts a new statistic session before this
        // activity is counted.
        if (currentShowingActivityCount == 0) resetStatisticSession();
        if (currentShowingActivityCount < Integer.MAX_VALUE) {
            currentShowingActivityCount++;
        }
        sessionHelper.onActivityResumed();
    }

    @Subscribe
    public void onStopEvent(OnStopEvent event) {
        if (currentShowingActivityCount > 0) {
            currentShowingActivityCount--;
        }
        sessionHelper.onActivityPaused();
    }

    @Subscribe
    public void onFinishLoadingAppEvent(OnFinishLoadingAppEvent event) {
        // Example: registration at 1,000 ms and finish at 3,500 ms gives 2,500.
        long appLoadingTime = System.currentTimeMillis() - sessionStartingAppTime;
        sendStatsOnFinishLoadingAppEvent(appLoadingTime);
    }

    private void sendStatsOnFinishLoadingAppEvent(long appLoadingTime) {
        if (firstLaunchStatSent) {
            firstLaunchStatSent = false;
            // The first-launch time is stored in preferences before it is sent.
            ContainerPreferencesKt.setStartupTimeFirstLaunch(context, String.valueOf(appLoadingTime));
            StatisticSender.send(context,
                    EventStatType.FIRST_TIME_TO_INTERACTIVE,
                    "Application",
                    String.valueOf(appLoadingTime));
            Log.d(getClass().getSimpleName(), "firstTimeToInteractive:" + appLoadingTime);

            String udid = ContainerPreferencesKt.getDeviceUuid(context);
            // FIRST_STARTUP is sent only when a non-empty device id is stored; otherwise the
            // absence is only logged.
            if(StringUtils.isNotNullAndNotEmpty(udid)) {
                StatisticSender.send(context,
                        EventStatType.FIRST_STARTUP,
                        "UDID",
                        udid);
            } else {
                Log.d(getClass().getSimpleName(), "UDID is not available");

            }
        }
        // Sent on every finish-loading event, so a first launch produces both this and
        // FIRST_TIME_TO_INTERACTIVE.
        StatisticSender.send(context,
                EventStatType.TIME_TO_INTERACTIVE,
                "Application",
                String.valueOf(appLoadingTime));
        Log.d(getClass().getSimpleName(), "timeToInteractive:" + appLoadingTime);
    }

    private void resetStatisticSession() {
        StatisticHelper.setupStatistics(context);
        // Read after setupStatistics, so the log shows the id in effect after the reset.
        String sessionId = ContainerPreferencesKt.getSessionId(context);
        Log.d(getClass().getSimpleName(), "Statistic session reset, new session id : " + sessionId);
    }

    private void init(Context context) {
        this.context = context;
        sessionStartingAppTime = System.currentTimeMillis();
        firstLaunchStatSent = ContainerPreferencesKt.isApplicationFirstLaunch(context);
        resetStatisticSession();
    }

    @Override
    public void registerTo(android.content.Context context) {
        init(context);

        // Registering after init means the context and start time are set before a handler can
        // run.
        BaseEventBus.register(this);
    }

    private void sendBackgroundOrForegroundSessionTime(long sessionTime) {
        StatisticSender.send(context,
                EventStatType.TRACK_USER_SESSIONS,
                "sessionStart",
                String.valueOf(sessionTime));
        Log.d(getClass().getSimpleName(), "Session started time:" + sessionTime);
    }
}
