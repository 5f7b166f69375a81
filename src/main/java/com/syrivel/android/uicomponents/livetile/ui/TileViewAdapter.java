/*
 * Backs the grid with one inflated view per tile position, created on first request and cached in
 * an array sized to the tile list. Each position therefore always gets back its own view, and the
 * tile is applied to it again on every getView call.
 */
package com.syrivel.android.uicomponents.livetile.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.android.uicomponents.livetile.tile.Tile;

import java.util.List;

/**
 * The tiles in their views (layout live_tile, its ViewHolder as tag). A tile view is never
 * reused for another tile: a tile keeps what it added to its view.
 */
public class TileViewAdapter extends BaseAdapter {

    private final List<Tile> tiles;
    /**
     * Sized once from the tile list, so the list must not grow afterwards or getView would index
     * past the end of this array.
     */
    private final View[] views;

    public TileViewAdapter(List<Tile> tiles) {
        this.tiles = tiles;
        this.views = new View[tiles.size()];
    }

    @Override
    public int getCount() {
        return tiles.size();
    }

    @Override
    public Tile getItem(int position) {
        return tiles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, because the grid's recycled view may belong to another tile. The
        // cache returns this position's own view instead, or inflates it on the first call.
        if (views[position] == null) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.live_tile, parent, false);
            ViewHolder holder = new ViewHolder();
            holder.image = view.findViewById(R.id.tile_image);
            holder.title = view.findViewById(R.id.title_id);
            holder.text = view.findViewById(R.id.tile_text);
            view.setTag(holder);
            views[position] = view;
        }
        tiles.get(position).applyTo(views[position]);
        return views[position];
    }

    public static class ViewHolder {
        public ImageView image;
        public TextView title;
        public TextView text;
    }
}
