package com.syrivel.domain.menu;

/**
 * What an item of a context menu does when the user taps it.
 */
public interface ContextMenuItemClickHandler {

    void onItemClick();
}
