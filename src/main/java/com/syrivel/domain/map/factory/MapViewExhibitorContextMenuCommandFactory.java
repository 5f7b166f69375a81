/*
 * Builds the items of the exhibitor choice menu, one per exhibitor of a booth.
 */
package com.syrivel.domain.map.factory;

import com.syrivel.domain.menu.ContextMenuCommand;
import com.syrivel.domain.menu.ContextMenuItemClickHandler;

/**
 * Paired with ContextMenu by MapViewContextMenuFactory.
 */
public interface MapViewExhibitorContextMenuCommandFactory {

    /**
     * Adds an item showing the exhibitor's name.
     */
    ContextMenuCommand createExhibitorMenuItemCommand(String exhibitorName, ContextMenuItemClickHandler handler);
}
