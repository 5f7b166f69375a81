/*
 * Toggles whether an item is on the user's shortlist. The favorite-toolbar strategy chosen for the
 * target type does the actual shortlisting and removal, and the on state is read from a boolean
 * column of the caller's cursor whose name is fixed at construction. Turning an item on shows a
 * confirmation toast; turning it off shows nothing, and every toggle requires a logged-in user.
 */
package com.syrivel.infrastructure.android.view.strategy;

import android.content.Context;
import android.database.Cursor;

import com.syrivel.android.R;
import com.syrivel.android.core.container.ContainerResources;
import com.syrivel.domain.entity.userdata.TargetType;
import com.syrivel.infrastructure.android.db.SQLiteQueryUtils;
import com.syrivel.infrastructure.android.view.Toaster;
import com.syrivel.infrastructure.android.view.favoritetoolbar.FavoriteToolbarStrategyFactory;
import com.syrivel.infrastructure.android.view.favoritetoolbar.IFavoriteToolbarStrategy;

public class ShortlistToggleStrategy implements ToggleStrategy {

    private final Context context;
    private final IFavoriteToolbarStrategy strategy;
    private final String databaseIdColumnName;

    public ShortlistToggleStrategy(Context context, TargetType targetType, String databaseIdColumnName) {
        this.context = context;
        this.databaseIdColumnName = databaseIdColumnName;
        // The factory selects the shortlist behaviour for the given target type once, and every
        // toggle reuses it.
        strategy = FavoriteToolbarStrategyFactory.build(targetType);
    }

    @Override
    public boolean isOn(int targetId, Cursor cursor) {
        // State comes only from the cursor's current row, so the caller must position the cursor
        // on the item's row first.
        return SQLiteQueryUtils.getBoolean(cursor, databaseIdColumnName);
    }

    @Override
    public void toggleOn(int itemId) {
        // The strategy takes the item id as a string.
        strategy.shortList(context, String.valueOf(itemId));
        displayEntityHasBeenSuccessfullyShortlistedMessage(context, strategy, itemId);
    }

    @Override
    public void toggleOff(int itemId) {
        strategy.unShortList(context, String.valueOf(itemId));
    }

    /**
     * The toast text comes from the localized key "alert_bar_text" and its icon from the favorite
     * icon resource.
     */
    private void displayEntityHasBeenSuccessfullyShortlistedMessage(Context context, IFavoriteToolbarStrategy strategy, int itemId) {
        Toaster.newInfoToast(
                context,
                ContainerResources.getLocalizedString(context, "alert_bar_text"),
                R.string.icon_rich_toast_favorite).show();
    }

    @Override
    public boolean requireLogin() {
        // Callers must ensure a logged-in user before calling toggleOn or toggleOff.
        return true;
    }
}
