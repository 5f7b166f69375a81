/*
 * Toggles whether an exhibitor is marked as visited. FavoriteVisitableBoothDataProvider records
 * the change, and the on state is read from the "visited" column of the caller's cursor. Both
 * directions show an info toast with the same icon and a localized message for the new state, and
 * every toggle requires a logged-in user.
 */
package com.syrivel.infrastructure.android.view.strategy;

import android.content.Context;
import android.database.Cursor;

import com.syrivel.android.R;
import com.syrivel.android.core.container.ContainerResources;
import com.syrivel.domain.map.provider.VisitableBoothDataProvider;
import com.syrivel.infrastructure.android.dataprovider.FavoriteVisitableBoothDataProvider;
import com.syrivel.infrastructure.android.db.SQLiteQueryUtils;
import com.syrivel.infrastructure.android.view.Toaster;

public class VisitedExhibitorToggleStrategy implements ToggleStrategy {

    /**
     * The cursor passed to isOn must include this column.
     */
    private static final String VISITED_COLUMN_NAME = "visited";

    private Context context;

    private VisitableBoothDataProvider visitableBoothDataProvider;

    public VisitedExhibitorToggleStrategy(Context context) {
        this.context = context;
        // A new provider is created for each strategy and keeps the given context.
        this.visitableBoothDataProvider = new FavoriteVisitableBoothDataProvider(context);

    }

    private void showToast(int resourceId, String message) {
        Toaster.newInfoToast(context, message, resourceId).show();
    }

    @Override
    public boolean isOn(int itemId, Cursor cursor) {
        // Reads the current cursor row, so the cursor must already be positioned on the exhibitor.
        return SQLiteQueryUtils.getBoolean(cursor, VISITED_COLUMN_NAME);
    }

    @Override
    public void toggleOn(int itemId) {
        visitableBoothDataProvider.markExhibitorAsVisited(itemId);
        // Both toasts use the same visited icon, and only the localized message tells them apart.
        showToast(R.string.icon_rich_toast_visited, ContainerResources.getLocalizedString(context, "alert_bar_exhibitor_set_visited"));
    }

    @Override
    public void toggleOff(int itemId) {
        visitableBoothDataProvider.markExhibitorAsNotVisited(itemId);
        showToast(R.string.icon_rich_toast_visited, ContainerResources.getLocalizedString(context, "alert_bar_exhibitor_set_not_visited"));
    }

    @Override
    public boolean requireLogin() {
        return true;
    }
}
