/*
 * Shows a page's floor plan in its own activity, sliding in on open and out on finish. When the
 * intent parser gives a page id, the page XML is loaded and a wrapper is built around the banner
 * container. The activity forwards resume and window-focus events to that wrapper and offsets the
 * location list below the action bar and banner. If loading fails, the banner is hidden and no
 * wrapper is kept.
 */
package com.syrivel.android.map;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.syrivel.android.R;
import com.syrivel.android.map.panels.FloorPlanViewWrapper;
import com.syrivel.atouch.infrastructure.appdriver.PageLoaderFacade;
import com.syrivel.infrastructure.plist.XMLNode;

/**
 * SmartMapActivity shall be used when we want to show a smartmap page
 * in an independent Activity. This SmartMap Activity can be launched
 * whatever view/activity/model the user is currently in the app.
 */
public class SmartMapActivity extends FloorPlanActivity {

    private FloorPlanViewWrapper floorPlanViewWrapper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // slide animation
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
        // init
        initView();
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so that the slide-right animation replaces the default exit
        // transition.
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
    }

    /**
     * Init UI elements
     */
    private void initView() {

        FloorPlanActivityIntentParser intentParser = getIntentParser();
        // With no parser or an empty page id, the wrapper stays null and the resume and focus
        // forwarding is skipped.
        if (intentParser != null && !TextUtils.isEmpty(intentParser.getPageId())) {
            LinearLayout bannerContainer = findViewById(R.id.floor_plan_activity_bannerView);
            PageLoaderFacade pageLoader = new PageLoaderFacade(this);
            try {
                XMLNode pageNode = pageLoader.loadPageXml(intentParser.getPageId());
                floorPlanViewWrapper = new FloorPlanViewWrapper(this, bannerContainer);
                floorPlanViewWrapper.onPageLoaded(pageNode);
            } catch (Exception e) {
                // Any failure in loading or setup hides the banner and drops a wrapper that may be
                // partly set up, so the lifecycle methods never call into it.
                bannerContainer.setVisibility(View.GONE);
                floorPlanViewWrapper = null;
                Log.e(this.getClass().getName(), e.getMessage(), e);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (floorPlanViewWrapper != null) {
            floorPlanViewWrapper.onResume();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (floorPlanViewWrapper != null) {
            floorPlanViewWrapper.onWindowFocusChanged(hasFocus);
            if (hasFocus) {
                // The top margin is the action bar height plus the banner height, e.g. 56 px + 48
                // px = 104 px, and it is computed when focus is gained, once the window is shown.
                floorPlanLocationList.setLayoutMarginTop((int) getResources().getDimension(R.dimen.action_bar_height) + floorPlanViewWrapper.getGetBannerViewHeight());
            }
        }
    }

}
