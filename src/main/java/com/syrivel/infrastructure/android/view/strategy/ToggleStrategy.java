package com.syrivel.infrastructure.android.view.strategy;

import android.database.Cursor;

/**
 * An on/off mark of a list item (favourite, visited): its state read from the item's row, and
 * what switching it does.
 */
public interface ToggleStrategy {

    boolean isOn(int itemId, Cursor cursor);

    void toggleOn(int itemId);

    void toggleOff(int itemId);

    /**
     * The user logs in before the mark changes.
     */
    boolean requireLogin();
}
