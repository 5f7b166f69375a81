/*
 * Base for the app's fragment activities: it themes the status bar and action bar, plays slide
 * animations on open and close, and posts a matching event to BaseEventBus for each lifecycle
 * step. It is registered on the bus from onStart until onDestroy. Its page and parameter ids come
 * from intent extras, and storePageInHistory hands them to the application's navigation history,
 * which finish pops again.
 */
package com.syrivel.atouch.infrastructure.android.activity;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import com.syrivel.android.R;
import com.syrivel.android.common.log.factory.LoggerFactory;
import com.syrivel.android.core.container.ContainerResources;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.infrastructure.android.application.event.OnCreateEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnPauseEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnResumeEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnStartEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnStopEvent;
import com.syrivel.common.log.Logger;

public abstract class AbstractFragmentActivity extends FragmentActivity {

    private Logger logger = new LoggerFactory().createLoggerFor(this);

    protected String getPageId() {
        // Null when the intent has no such extra; storePageInHistory then makes the application
        // reset its history to the main page.
        return getIntent().getStringExtra("PAGE_KEY");
    }

    protected String getParameterId() {
        return getIntent().getStringExtra("targetParameterValue");
    }

    protected ATouchApplication getATouchApplication() {
        return (ATouchApplication) getApplication();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();

        // let the window draw the status bar background in the theme colour
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // The colour is looked up by resource name in the container's theme.
        int color = ContainerResources.getColor(this, "ton8");
        window.setStatusBarColor(color);

        ActionBar actionBar = this.getActionBar();
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(ContainerResources.getColorDrawable(this, "ton6"));
        }

        // Posted with the concrete class, so listeners can tell which activity was created.
        postApplicationEvent(new OnCreateEvent(getClass()));

        // Sets the entry animation for this activity's opening.
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
        logger.debug("onCreate called");
    }

    @Override
    public void finish() {
        super.finish();
        // Must come right after super.finish() to replace the default close animation.
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
        // Each finished activity removes the top page from the shared history, so the history
        // follows back navigation.
        getATouchApplication().popPreviousPageId();
    }

    @Override
    protected void onPause() {
        // Lifecycle events are posted before the superclass call in every callback.
        postApplicationEvent(new OnPauseEvent());
        logger.debug("onPause called");
        super.onPause();
    }

    @Override
    protected void onResume() {
        postApplicationEvent(new OnResumeEvent());
        logger.debug("onResume called");
        super.onResume();
    }

    @Override
    protected void onStart() {
        postApplicationEvent(new OnStartEvent());
        // Registered on every start but unregistered only in onDestroy.
        BaseEventBus.register(this);
        logger.debug("onStart called");
        super.onStart();
    }

    @Override
    protected void onStop() {
        postApplicationEvent(new OnStopEvent());
        logger.debug("onStop called");
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        BaseEventBus.unregister(this);
        logger.debug("onDestroy called");
        super.onDestroy();
    }

    private void postApplicationEvent(Object event) {
        BaseEventBus.post(event);
    }

    public void storePageInHistory(boolean pageHasSlideView) {
        // Pushes this activity's page and parameter ids onto the application's history; the
        // application also posts the open-page event.
        getATouchApplication().addPageToNavigationHistory(getPageId(), pageHasSlideView, getParameterId());
    }
}
