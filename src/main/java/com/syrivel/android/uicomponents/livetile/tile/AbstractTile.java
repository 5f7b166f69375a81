/*
 * Base for tiles: applyTo fills the shared title and text views from the view's ViewHolder tag,
 * then hands the same view to the subclass's bindView for the kind-specific parts. The action
 * string is only stored and handed out for the tap handler.
 */
package com.syrivel.android.uicomponents.livetile.tile;

import android.view.View;

import com.syrivel.android.uicomponents.livetile.ui.TileViewAdapter;

/**
 * A tile's title and text (hidden when empty); its kind shows the rest in bindView.
 */
abstract class AbstractTile implements Tile {

    private final String title;
    private final String action;
    private final String text;

    AbstractTile(String title, String action, String text) {
        this.title = title;
        this.action = action;
        this.text = text;
    }

    @Override
    public Tile applyTo(View view) {
        // The tag must be the ViewHolder that TileViewAdapter sets when inflating, and a view
        // without it fails this cast.
        TileViewAdapter.ViewHolder holder = (TileViewAdapter.ViewHolder) view.getTag();
        holder.title.setText(title);
        holder.title.setVisibility(title == null || title.isEmpty() ? View.GONE : View.VISIBLE);
        holder.text.setText(text);
        holder.text.setVisibility(text == null || text.isEmpty() ? View.GONE : View.VISIBLE);
        bindView(view);
        return this;
    }

    @Override
    public String getAction() {
        return action;
    }

    protected abstract void bindView(View view);
}
