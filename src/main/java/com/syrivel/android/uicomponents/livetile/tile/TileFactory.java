/*
 * Turns each child of a grid node into a tile, chosen by its "tile" attribute ("image" or "map")
 * and kept in child order. Any other value is logged and skipped, so the list can be shorter than
 * the number of children.
 */
package com.syrivel.android.uicomponents.livetile.tile;

import android.content.Context;

import com.syrivel.android.core.logger.Logger;
import com.syrivel.infrastructure.plist.XMLNode;

import java.util.ArrayList;
import java.util.List;

/**
 * The tiles of a live-tile grid, one per child item: tile="image" (label, action, text, image),
 * tile="map" (label, action, text, actionNotGeolocated, placeholder, overlay: MapTile).
 */
public final class TileFactory {

    private TileFactory() {
    }

    public static List<Tile> newTiles(Context context, XMLNode grid) {
        List<Tile> tiles = new ArrayList<>();
        for (XMLNode item : grid.getChildNodes()) {
            if ("image".equals(item.getAttribute("tile"))) {
                // Label and text go through valueOf, so a missing attribute becomes "" and is
                // never null. Action and image are passed as read and may be null.
                tiles.add(new ImageTile(valueOf(item.getAttribute("label")), item.getAttribute("action"),
                        valueOf(item.getAttribute("text")), item.getAttribute("image")));
            } else if ("map".equals(item.getAttribute("tile"))) {
                tiles.add(new MapTile(context, valueOf(item.getAttribute("label")), item.getAttribute("action"),
                        valueOf(item.getAttribute("text")), item.getAttribute("actionNotGeolocated"),
                        item.getAttribute("placeholder"), item.getAttribute("overlay")));
            } else {
                // For example, tile="video" logs "Unknown tile video" and a child with no tile
                // attribute logs "Unknown tile null"; neither adds a tile.
                Logger.getLogger().w(TileFactory.class, "Unknown tile " + item.getAttribute("tile"));
            }
        }
        return tiles;
    }

    private static String valueOf(String attribute) {
        return attribute == null ? "" : attribute;
    }
}
