/*
 * Holds app-wide state for the process: at startup it sets up logging, crash reporting and plugin
 * listeners, then watches every activity's lifecycle. Page navigation is kept as a stack of
 * PageHistory entries. Activities push pages with addPageToNavigationHistory and pop them with
 * popPreviousPageId, and each push posts an OnOpenPageEvent for the page now shown. The lifecycle
 * callbacks count started activities to detect a return to the foreground, where onboarding may be
 * launched, and remember the last resumed activity.
 */
package com.syrivel.atouch.infrastructure.android;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDex;

import com.syrivel.android.R;
import com.syrivel.android.core.container.ContainerCore;
import com.syrivel.android.core.container.ContainerPreferencesKt;
import com.syrivel.android.core.logger.Logger;
import com.syrivel.atouch.infrastructure.android.application.ApplicationEventListener;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.infrastructure.android.application.event.OnOpenPageEvent;
import com.syrivel.atouch.infrastructure.android.task.BroadcastReceiverStartupTask;
import com.syrivel.atouch.infrastructure.runtime.PluginFactory;
import com.syrivel.common.util.StringUtil;
import com.syrivel.infrastructure.android.activity.EditionDetailActivity;
import com.syrivel.infrastructure.android.activity.PageFragmentActivity;
import com.syrivel.infrastructure.android.activity.onboarding.OnboardingActivity;
import com.syrivel.infrastructure.android.broadcastreceiver.AgendaEventAlarmReceiver;
import com.syrivel.infrastructure.android.broadcastreceiver.intentconsumer.AbstractIntentConsumer;
import com.syrivel.infrastructure.android.broadcastreceiver.intentconsumer.NavigationIntentReceiverUtil;

import java.util.NoSuchElementException;
import java.util.Stack;

public class ATouchApplication extends Application implements Application.ActivityLifecycleCallbacks {

    /**
     * Once a push brings the history to this size the oldest entry is dropped, so the stack holds
     * at most 19 entries after each call.
     */
    public static final int MAX_HISTORY_HEAP = 20;
    /**
     * Returned by the peek and pop methods when there is no earlier page; isInvalidHistoryPageId
     * treats it, like null, as no page.
     */
    public static final String INVALID_HISTORY_PAGE_ID = "";
    /**
     * Reported as the current page id while the history is empty.
     */
    public static final String GENERIC_PAGE_ID = "Application";

    static {
        // Runs once when the class loads, before any instance exists, so AppCompat can inflate
        // vector drawables referenced from resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * The top of the stack is the current page, and entry size()-2 is the page a back step returns
     * to.
     */
    private final Stack<PageHistory> historyOfPages = new Stack<>();
    private boolean applicationLoaded = false;
    /**
     * True while the last id passed in was one of the two login page ids, which are never stored
     * in the history.
     */
    private boolean currentPageIsLoginPage = false;
    private AbstractIntentConsumer navigationIntentConsumer;
    /**
     * Counts activities between onActivityStarted and onActivityStopped; zero means none is
     * visible, so the next start is a return to the foreground.
     */
    private int currentShowingActivityCount = 0;
    /**
     * Set by popPreviousPageId and cleared by every addPageToNavigationHistory, so it tells
     * whether the latest navigation was a back step.
     */
    private boolean backButtonPressed;

    private Activity currentActivity;


    /**
     * Works from any context of this app because its application context is this class.
     */
    public static ATouchApplication getInstance(Context context) {
        return (ATouchApplication) context.getApplicationContext();
    }


    private static boolean isDebuggable(Context context) {
        // Tests the FLAG_DEBUGGABLE bit of the installed application's flags; debug builds use
        // this to skip crash reporting.
        return (0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Must run here, before onCreate, so classes in secondary dex files can be loaded.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Log.d(this.getClass().getSimpleName(), "onCreate()");
        setupCrashReport(this);
        Logger.getLogger().init(this);

        // Every ApplicationEventListener plugin registers itself before any activity is created.
        PluginFactory.implementationsOf(ApplicationEventListener.class).each().registerTo(this);

        // Startup receivers run only in the main process, whose name equals the package name;
        // other processes of the app, and a pid not found (empty name), skip them.
        if (getAppNameByPID(this, android.os.Process.myPid())
                .equals(getApplicationContext().getPackageName())) {
            PluginFactory.implementationsOf(BroadcastReceiverStartupTask.class)
                    .each()
                    .run(this);
        }

        registerActivityLifecycleCallbacks(this);
    }

    private void setupCrashReport(Context context) {
        // Debuggable builds never start the crash reporter.
        if (isDebuggable(context)) {
            Log.d("CrashReport", "set to off");
        } else {
            Log.d("CrashReport", "set to on");
            PluginFactory.createCrashReporterFactory()
                    .createCrashReporter()
                    .startCrashReport(this);
        }
    }

    public void sendException(Exception exception) {
        sendCrashReport(getApplicationContext(), exception);
    }

    /**
     * Static so callers with only a Context can report; like setupCrashReport it just logs in
     * debuggable builds.
     */
    public static void sendCrashReport(Context context, Exception exception) {
        if (isDebuggable(context)) {
            Log.d("CrashReport", "sendCrashReport off");
        } else {
            Log.d("CrashReport", "sendCrashReport on");
            PluginFactory.createCrashReporterFactory()
                    .createCrashReporter()
                    .sendExceptionCrashReport(context, exception);
        }
    }

    /**
     * Records the newly opened page and broadcasts it. Example: over [main, A], pushing B gives
     * [main, A, B]; pushing A again over [main, A] changes nothing; pushing a login id leaves the
     * stack as it is but posts the login id.
     */
    public void addPageToNavigationHistory(String pageId, boolean pageHasSlideView, String itemId) {
        ATouchApplication.pageHasSlideView = pageHasSlideView;
        // A null or empty id restarts the history at the main page.
        if (isInvalidHistoryPageId(pageId)) {
            resetNavigationHistory();
            currentPageIsLoginPage = false;
        } else {
            currentPageIsLoginPage = getString(R.string.login_required_page_id).equals(pageId)
                    || getString(R.string.login_required_old_short_login_page).equals(pageId);
            if (!currentPageIsLoginPage) {
                if (historyOfPages.empty() || !getCurrentPageId().equals(pageId)) {
                    historyOfPages.add(new PageHistory(pageId, itemId));
                }
            }
        }
        // Keeps the stack below the cap by dropping the oldest entry at the bottom.
        if (historyOfPages.size() == MAX_HISTORY_HEAP) {
            historyOfPages.remove(0);
        }
        backButtonPressed = false;

        if (currentPageIsLoginPage) {
            // post pageId and itemId since the Login page is not added to the stack
            BaseEventBus.post(new OnOpenPageEvent(pageId, itemId));
        } else {
            // Posts the top of the stack, which after a reset is the main page id rather than the
            // id passed in.
            BaseEventBus.post(new OnOpenPageEvent(getCurrentPageId(), itemId));
        }
    }

    public static boolean isInvalidHistoryPageId(String pageId) {
        return StringUtil.isNullOrEmpty(pageId);
    }

    /**
     * Removes the current page and returns the id now on top. Over [main, A] it leaves [main] and
     * returns main; over [main] or an empty stack, lastElement throws, the exception is swallowed
     * and the result is the empty id.
     */
    public String popPreviousPageId() {
        String previousPageId = INVALID_HISTORY_PAGE_ID;
        try {
            // Set before the removals, so it is true even when there was nothing to pop.
            backButtonPressed = true;
            historyOfPages.remove(historyOfPages.lastElement());
            previousPageId = historyOfPages.lastElement().pageId;
        } catch (NoSuchElementException noSuchElementException) {
        }

        return previousPageId;
    }

    // If user press back from previous page then return true
    // If user performs some page move other that back from previous page then return false
    public boolean cameFromBack() {
        return backButtonPressed;
    }

    /**
     * True when fewer than two entries exist, since the peek then returns the empty id.
     */
    public boolean previousPageDoesntExist() {
        String previousPageId = peekPreviousPageId();
        return isInvalidHistoryPageId(previousPageId);
    }

    /**
     * Reads without removing: over [main, A, B] it returns A.
     */
    public String peekPreviousPageId() {
        String previousPageIdDemand = INVALID_HISTORY_PAGE_ID;
        if (historyOfPages.size() >= 2) {
            previousPageIdDemand = historyOfPages.get(historyOfPages.size()-2).pageId;
        }

        return previousPageIdDemand;
    }

    public String getCurrentPageId() {
        if (historyOfPages.empty()) {
            return GENERIC_PAGE_ID;
        }
        return historyOfPages.lastElement().pageId;
    }

    /**
     * With an empty history it returns a fresh placeholder that is not stored in the stack.
     */
    public PageHistory getCurrentPage() {
        if (historyOfPages.empty()) {
            return new PageHistory(GENERIC_PAGE_ID, "");
        }
        return historyOfPages.lastElement();
    }

    public void resetNavigationHistory() {
        historyOfPages.clear();
        // After a reset the main page is the only entry, so there is no previous page.
        historyOfPages.add(new PageHistory(getString(R.string.main_page_id), ""));
    }

    public AbstractIntentConsumer getNavigationIntentConsumer() {
        if (navigationIntentConsumer == null) {
            // Built on first use and cached for the life of the application.
            navigationIntentConsumer = NavigationIntentReceiverUtil.buildNavigationIntentConsumerChain();
        }
        return navigationIntentConsumer;
    }

    public void setApplicationAsLoaded() {
        applicationLoaded = true;
    }

    public void setApplicationNotLoaded() {
        applicationLoaded = false;
    }

    public boolean isApplicationLoaded() {
        return applicationLoaded;
    }

    public boolean isApplicationNotLoaded() {
        return !isApplicationLoaded();
    }

    /**
     * Kept apart from the history stack; only the static setter below changes it.
     */
    private static String statisticCurrentPageId = GENERIC_PAGE_ID;
    /**
     * Overwritten by every addPageToNavigationHistory call with the value for the page last
     * opened.
     */
    public static boolean pageHasSlideView = false;

    public static String getStatisticCurrentPageId() {
        return statisticCurrentPageId;
    }

    public static void setStatisticCurrentPageId(String statisticCurrentPageId) {
        ATouchApplication.statisticCurrentPageId = statisticCurrentPageId;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Only the first start after none were visible checks whether onboarding should be shown.
        if (currentShowingActivityCount == 0) {
            boolean homeDisplayed = ContainerPreferencesKt.isHomeDisplayed(getBaseContext());
            // Only activities in the app's own packages count, except the edition loader activity.
            boolean isSherpaActivity = activity.getClass().getName().startsWith("com.syrivel")
                    && !activity.getClass().getName().equalsIgnoreCase("com.syrivel.atouch.infrastructure.android.task.EditionLoaderActivity");
            // Activities that are not PageFragmentActivity always allow onboarding; page
            // activities decide for themselves.
            boolean isShowOnBoarding = !(activity instanceof PageFragmentActivity) || ((PageFragmentActivity) activity).isShowOnBoarding();
            if (homeDisplayed
                    && isSherpaActivity
                    && isShowOnBoarding
                    && ContainerCore.hasCurrentEdition()
                    && AgendaEventAlarmReceiver.isForeground(getApplicationContext())
                    && !EditionDetailActivity.isEditionDetailActivityFromBackground) {
                activity.startActivity(new Intent(this, OnboardingActivity.class));
            }
        }
        // Capped so the counter cannot overflow; onActivityStopped likewise never takes it below
        // zero.
        if (currentShowingActivityCount < Integer.MAX_VALUE) {
            currentShowingActivityCount++;
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Not cleared on pause, so this may refer to an activity that is no longer in front; it is
        // cleared when that activity is destroyed.
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (currentShowingActivityCount > 0) {
            currentShowingActivityCount--;
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Compared by reference, so destroying an older activity does not clear a newer one that
        // has been resumed since.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }

    /**
     * Scans the running app processes for the pid and returns its process name, or the empty
     * string when no entry matches.
     */
    public static String getAppNameByPID(Context context, int pid) {
        ActivityManager manager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
            if (processInfo.pid == pid) {
                return processInfo.processName;
            }
        }
        return "";
    }
}
