package com.syrivel.android.uicomponents.livetile.tile;

import android.view.View;

/**
 * A live tile of the home page: shown in a tile view (TileViewAdapter's layout), a tap runs its
 * smart action.
 */
public interface Tile {

    Tile applyTo(View view);

    String getAction();
}
