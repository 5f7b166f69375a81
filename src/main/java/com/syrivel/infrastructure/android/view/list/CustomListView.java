/*
 * Holds row views that are already built in an ArrayAdapter and returns each one unchanged as its
 * row, so the list shows the child views passed to add. It adds itself to its parent group and
 * ignores behaviours, registration and the end of composition.
 */
package com.syrivel.infrastructure.android.view.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.syrivel.domain.appdriver.IViewBehavior;
import com.syrivel.domain.view.IViewGroup;
import com.syrivel.infrastructure.plist.XMLNode;

/**
 * A page list (LISTVIEW) whose rows are the views built from its child nodes, each row its own
 * view; rows handle their own taps.
 */
public class CustomListView extends ListView implements IViewGroup<View> {

    protected final ArrayAdapter<View> listAdapter;

    public CustomListView(Context context, XMLNode node) {
        super(context);
        // Resource 0 is never inflated, because getView returns the stored view and ignores
        // convertView.
        listAdapter = new ArrayAdapter<View>(context, 0) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return getItem(position);
            }
        };
        setAdapter(listAdapter);
        // Height 0 with weight 1 makes the list fill the height left over in a vertical
        // LinearLayout parent.
        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
    }

    @Override
    public void add(View row) {
        listAdapter.add(row);
    }

    @Override
    public void addTo(IViewGroup<View> viewGroup) {
        viewGroup.add(this);
    }

    @Override
    public void apply(IViewBehavior<View> behavior, XMLNode node) {
    }

    @Override
    public void register(ViewGroup viewGroup) {
    }

    @Override
    public void onCompositionComplete() {
    }
}
