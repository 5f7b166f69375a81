/*
 * Sends page-navigation statistics, each naming the page or slide it came from, using a stack of
 * visited ids whose bottom is always "Application". Bus events drive it: start and stop keep a
 * count of showing activities, page and slide events send OPEN_PAGE and push the new id, and
 * permission events are forwarded as PERMISSION_STATE. When the first activity starts again while
 * history exists, the last page is re-sent from "Application" with its stored parameter id, and a
 * flag suppresses one matching repeat report. registerTo must run before any event, as it sets the
 * context, logger and base entry.
 */
package com.syrivel.android.statistics.task;

import android.content.Context;

import com.syrivel.android.common.log.factory.LoggerFactory;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.atouch.infrastructure.android.application.ApplicationEventListener;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.infrastructure.android.application.event.OnOpenPageEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnOpenSlideEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnPermissionStateChangeEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnStartEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnStopEvent;
import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender;
import com.syrivel.common.log.Logger;
import com.syrivel.infrastructure.android.service.data.EventStatType;
import com.squareup.otto.Subscribe;

import java.util.Stack;

/**
 * Listens to the application/activity, page, slide and permission events
 * on the event bus and sends the matching statistics.
 */
public class StatisticsOpenSlideEventsObserver implements ApplicationEventListener {
    private Context context;
    private int currentShowingActivityCount = 0;
    /**
     * Set by onStartEvent on a return from background; the next page or slide handler consumes it
     * and clears it.
     */
    private boolean isPageFromBackground = false;
    /**
     * The top is the source reported with the next OPEN_PAGE.
     */
    private final Stack<String> historyOfSlidesAndPages = new Stack<>();
    private Logger logger;
    /**
     * Parameter id of the last page sent, reused when that page is re-sent after a return from
     * background; the one-argument overload sets it to null.
     */
    private String tempParameterId = "";

    @Override
    public void registerTo(android.content.Context context) {
        this.context = context;
        BaseEventBus.register(this);
        logger = new LoggerFactory().createLoggerFor(this);
        // Application should always be in front of the stack
        historyOfSlidesAndPages.add("Application");
    }

    @Subscribe
    public void onStartEvent(OnStartEvent event) {
        if (currentShowingActivityCount < Integer.MAX_VALUE) {
            currentShowingActivityCount++;
        }
        // Example: with history ["Application", "p1"] and the count going from 0 to 1, the flag is
        // set, history is cleared to ["Application"], and p1 is sent again from "Application",
        // leaving ["Application", "p1"].
        isPageFromBackground = (currentShowingActivityCount == 1) && (historyOfSlidesAndPages.size() > 1);
        if (isPageFromBackground) {
            // Read before clearHistory, which would otherwise discard it.
            String currentPageId = historyOfSlidesAndPages.lastElement();
            clearHistory();
            sendStatsOnOpenPageEvents(currentPageId, tempParameterId);
        }
    }

    @Subscribe
    public void onStopEvent(OnStopEvent event) {
        if (currentShowingActivityCount > 0) {
            currentShowingActivityCount--;
        }
    }

    @Subscribe
    public void onOpenPageEvent(OnOpenPageEvent event) {
        // After a return from background, only a repeat of the page reported again is skipped, and
        // only once. Pages with a slide view are reported through slide events instead.
        isPageFromBackground = isPageFromBackground && historyOfSlidesAndPages.lastElement().equals(event.getCurrentPageId());
        if (!isPageFromBackground && !ATouchApplication.pageHasSlideView) {
            sendStatsOnOpenPageEvents(event.getCurrentPageId(), event.getParameterId());
        }
        isPageFromBackground = false;
    }

    @Subscribe
    public void onOpenSlideEvent(OnOpenSlideEvent event) {
        // The same one-shot check as for pages, matched against the slide's page id; slides are
        // reported whether or not the page has a slide view.
        isPageFromBackground = isPageFromBackground && historyOfSlidesAndPages.lastElement().equals(event.getPageId());
        sendStatsOnOpenSlideEvents(event.getPageId(), event.getParameterId());
        isPageFromBackground = false;
    }

    @Subscribe
    public void OnPermissionStateChangeEvent(OnPermissionStateChangeEvent event) {
            // Sent with an empty last argument; history is left untouched.
            StatisticSender.send(context,
                    EventStatType.PERMISSION_STATE,
                    "permissionEvent",
                    event.getPermissionState(),
                    "");
    }

    private void sendStatsOnOpenSlideEvents(String slideId, String parameterId) {
        if (!isPageFromBackground) {
            sendStatsOnOpenPageEvents(slideId, parameterId);
        }
    }

    /**
     * Sends with a null parameter id, which also becomes tempParameterId.
     */
    private void sendStatsOnOpenPageEvents(String pageId) {
        sendStatsOnOpenPageEvents(pageId, null);
    }

    private void sendStatsOnOpenPageEvents(String pageId, String parameterId) {
        ATouchApplication.setStatisticCurrentPageId(pageId);
        tempParameterId = parameterId;
        // The source is the top of history before pageId is pushed, so each report names the
        // previous page or slide.
        StatisticSender.send(context,
                EventStatType.OPEN_PAGE,
                historyOfSlidesAndPages.lastElement(),
                pageId,
                parameterId);

        logger.debug("From : " + historyOfSlidesAndPages.lastElement() +  " To : " + pageId);

        // Keeps history at no more than 21 entries: with "Application" plus 20 ids, the next send
        // still reports the old top as its source, then resets the stack and pushes, leaving two
        // entries.
        if (historyOfSlidesAndPages.size() > 20) {
            clearHistory();
        }
        historyOfSlidesAndPages.add(pageId);
    }

    private void clearHistory() {
        historyOfSlidesAndPages.clear();
        historyOfSlidesAndPages.add("Application");
    }
}
