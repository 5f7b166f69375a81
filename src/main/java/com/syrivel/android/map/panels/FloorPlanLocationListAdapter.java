package com.syrivel.android.map.panels;

import android.content.Context;

import com.syrivel.android.uicomponents.searchView.listview.SearchSelectorResultsAdapter;

/**
 * The rows of the booth list: what is at one booth.
 */
public class FloorPlanLocationListAdapter extends SearchSelectorResultsAdapter {

    public FloorPlanLocationListAdapter(Context context, OnSearchResultClickListener listener) {
        super(context, listener);
    }
}
