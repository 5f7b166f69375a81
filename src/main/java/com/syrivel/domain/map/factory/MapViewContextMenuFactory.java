package com.syrivel.domain.map.factory;

import com.syrivel.domain.menu.ContextMenu;

/**
 * The context menus of the map.
 */
public interface MapViewContextMenuFactory {

    /**
     * A list of exhibitors to choose from (a booth of several exhibitors).
     */
    ContextMenu<MapViewExhibitorContextMenuCommandFactory> createExhibitorContextMenu();

    /**
     * The menu of one booth: caption, set as visited, view details.
     */
    ContextMenu<MapViewBoothContextMenuCommandFactory> createOnBoothClickContextMenu();
}
