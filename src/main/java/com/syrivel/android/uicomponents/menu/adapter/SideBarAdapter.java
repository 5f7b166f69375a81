/*
 * Adapts the child nodes of a menu file to drawer rows. Each row shows the entry's label, its icon
 * loaded through Glide from the released image path, and the count CounterList last computed for
 * that entry. Tap handling is delegated to one NavigationBehavior shared by all rows.
 */
package com.syrivel.android.uicomponents.menu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.syrivel.android.R;
import com.syrivel.android.uicomponents.menu.parsing.CounterList;
import com.syrivel.infrastructure.android.appdriver.AndroidViewProvider;
import com.syrivel.infrastructure.android.appdriver.NavigationBehavior;
import com.syrivel.infrastructure.plist.XMLNode;

import java.util.List;

/**
 * The entries of a menu file: icon, label and counter; a tap opens the entry's page or smart action.
 */
public class SideBarAdapter extends BaseAdapter {

    private final Context context;
    private final List<XMLNode> items;
    private final NavigationBehavior navigationBehavior = new NavigationBehavior();

    public SideBarAdapter(Context context, List<XMLNode> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public XMLNode getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so every part of the row below is set again on each call, whatever
        // the previous entry left there.
        View row = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.sidebar_item, parent, false);
        XMLNode item = getItem(position);
        ((TextView) row.findViewById(R.id.sidebar_item_label)).setText(item.getAttribute("label"));
        ImageView icon = row.findViewById(R.id.sidebar_item_icon);
        String iconName = item.getAttribute("icon");
        if (iconName != null) {
            Glide.with(context).load(AndroidViewProvider.releasedImagePath(context, iconName)).into(icon);
        } else {
            // A recycled row may still hold the previous entry's icon, and clearing it keeps an
            // entry without an icon blank.
            icon.setImageDrawable(null);
        }
        TextView counter = row.findViewById(R.id.sidebar_item_counter);
        int count = CounterList.getCount(item);
        counter.setText(String.valueOf(count));
        // A count of 0 hides the badge, so an entry without a count query gets 0 from CounterList
        // and shows no number.
        counter.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        // Drops the listener left by the row's previous entry before NavigationBehavior applies
        // this entry's navigation.
        row.setOnClickListener(null);
        navigationBehavior.apply(row, item);
        return row;
    }
}
