package com.syrivel.domain.menu;

/**
 * One change to a context menu (an item, a caption, a handler), made by the menu's own command
 * factory and run by ContextMenu.executeCommand.
 */
public interface ContextMenuCommand {

    void execute();
}
