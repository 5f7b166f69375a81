package com.syrivel.infrastructure.android.view.map;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syrivel.android.R;

/**
 * A menu entry that only shows a text (the route's current booth number); a click does nothing.
 */
public class MapTextNullAction extends MapMenuAction {

    private TextView view;
    private String text = "";

    @Override
    public View inflate(LayoutInflater inflater, ViewGroup parent) {
        view = (TextView) inflater.inflate(R.layout.map_menu_text_action, parent, false);
        view.setText(text);
        return view;
    }

    @Override
    public void performAction(View view) {
    }

    public void setText(String text) {
        this.text = text;
        if (view != null) {
            view.setText(text);
        }
    }
}
