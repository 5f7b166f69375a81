package com.syrivel.domain.map.factory;

import com.syrivel.domain.menu.ContextMenuCommand;
import com.syrivel.domain.menu.ContextMenuItemClickHandler;

/**
 * A button of the booth menu shows only when a handler is attached to it.
 */
public interface MapViewBoothContextMenuCommandFactory {

    ContextMenuCommand newSetCaptionCmd(String caption);

    /**
     * The "set as visited" button of a booth already visited offers to set it as not visited.
     */
    ContextMenuCommand newSetVisitedCaptionToUnvisited();

    ContextMenuCommand newAttachHandlerToSetAsVisitedButtonCmd(ContextMenuItemClickHandler handler);

    ContextMenuCommand newAttachHandlerToViewDetailButtonCmd(ContextMenuItemClickHandler handler);

    ContextMenuCommand newAttachHandlerToRouteToButtonCmd(ContextMenuItemClickHandler handler);

    ContextMenuCommand newAttachHandlerToClearSelectionButtonCmd(ContextMenuItemClickHandler handler);
}
