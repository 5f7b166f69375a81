/*
 * Shows a page's tiles as a grid: the constructor reads the column count, builds the tiles from
 * the node's children through TileFactory and sets one adapter over them. A click listener
 * broadcasts the tapped tile's smart action, looked up by position in that same adapter. It adds
 * itself to a view group unchanged and does nothing in apply and register.
 */
package com.syrivel.android.uicomponents.livetile.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.syrivel.android.uicomponents.livetile.tile.TileFactory;
import com.syrivel.domain.appdriver.IViewBehavior;
import com.syrivel.domain.view.IView;
import com.syrivel.domain.view.IViewGroup;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.infrastructure.plist.XMLNode;

/**
 * The live tiles of a page: an icon grid with style="livetiles" ("columns", default 2); a tap runs
 * the tile's smart action.
 */
public class LiveTilesView extends GridView implements IView<View> {

    public LiveTilesView(Context context, XMLNode node) {
        super(context);
        String columns = node.getAttribute("columns");
        // With no "columns" attribute the grid has 2 columns, and a non-numeric value makes
        // parseInt throw NumberFormatException.
        setNumColumns(columns == null ? 2 : Integer.parseInt(columns));
        // Height 0 with weight 1 makes the grid take the vertical space left over in a
        // LinearLayout parent.
        setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        TileViewAdapter adapter = new TileViewAdapter(TileFactory.newTiles(context, node));
        setAdapter(adapter);
        setOnItemClickListener((parent, view, position, id) ->
                context.sendBroadcast(NavigationIntentFactory.newSmartActionIntent(adapter.getItem(position).getAction(), context)));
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
}
