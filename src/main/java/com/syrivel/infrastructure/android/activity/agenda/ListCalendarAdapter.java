package com.syrivel.infrastructure.android.activity.agenda;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * The calendars to export to: each one's name in its colour, over its account line.
 */
public class ListCalendarAdapter extends ArrayAdapter<ListCalendarEntity> {

    public ListCalendarAdapter(Context context, List<ListCalendarEntity> calendars) {
        super(context, android.R.layout.simple_list_item_2, android.R.id.text1, calendars);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = super.getView(position, convertView, parent);
        ListCalendarEntity calendar = getItem(position);
        TextView name = row.findViewById(android.R.id.text1);
        name.setText(calendar.getDisplayName());
        name.setTextColor(calendar.getColor());
        TextView account = row.findViewById(android.R.id.text2);
        account.setText(calendar.getExtraInfo());
        account.setVisibility(calendar.getExtraInfo().isEmpty() ? View.GONE : View.VISIBLE);
        return row;
    }
}
