package com.syrivel.android.uicomponents.menu;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.syrivel.android.R;

/**
 * The total of the drawer menu's counters, beside the title of the action bar (hidden at 0).
 */
public class ActionBarNotificationCounter {

    private final TextView counterView;

    public ActionBarNotificationCounter(Activity activity) {
        counterView = activity.findViewById(R.id.action_bar_counter);
    }

    public void updateTotalCountView(Activity activity, int totalNumber) {
        if (counterView != null) {
            counterView.setText(String.valueOf(totalNumber));
            counterView.setVisibility(totalNumber > 0 ? View.VISIBLE : View.GONE);
        }
    }
}
