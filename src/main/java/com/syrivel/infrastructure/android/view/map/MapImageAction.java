/*
 * Inflates a shared image layout for a menu entry and sets on it the drawable given at
 * construction; subclasses supply only performAction.
 */
package com.syrivel.infrastructure.android.view.map;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.syrivel.android.R;

/**
 * A menu entry shown as an image (a drawable resource).
 */
public abstract class MapImageAction extends MapMenuAction {

    private final int imageResourceID;

    public MapImageAction(int imageResourceID) {
        this.imageResourceID = imageResourceID;
    }

    @Override
    public View inflate(LayoutInflater inflater, ViewGroup parent) {
        // The layout's root must be an ImageView; false leaves attaching the view to the caller.
        ImageView view = (ImageView) inflater.inflate(R.layout.map_menu_image_action, parent, false);
        view.setImageResource(imageResourceID);
        return view;
    }
}
