/*
 * Acts as both a smart action and a visited-state strategy for exhibitors. execute shows a
 * localized toast and then marks the exhibitor given at construction as visited. The strategy
 * methods convert string IDs to ints and delegate to a new FavoriteVisitableBoothDataProvider on
 * each call.
 */
package com.syrivel.smartaction.command;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.syrivel.android.core.container.ContainerResources;
import com.syrivel.atouch.domain.smartaction.SmartAction;
import com.syrivel.domain.entity.userdata.TargetType;
import com.syrivel.infrastructure.android.dataprovider.FavoriteVisitableBoothDataProvider;
import com.syrivel.infrastructure.android.view.favoritetoolbar.AddTargetItemToFavoriteStrategy;

public class ExhibitorVisited extends AddTargetItemToFavoriteStrategy implements SmartAction {

    private final String exhibitorId;

    public ExhibitorVisited(String exhibitorId) {
        // The target type is fixed to EXHIBITOR regardless of the ID passed in.
        super(TargetType.EXHIBITOR);
        this.exhibitorId = exhibitorId;
    }

    @Override
    public void execute(Context context) {
        execute(context, Bundle.EMPTY);
    }

    @Override
    public void execute(Context context, Bundle extras) {
        Toast.makeText(
                context,
                ContainerResources.getLocalizedString(context, "alert_bar_exhibitor_set_visited"),
                Toast.LENGTH_SHORT).show();
        // Unlike AddToVisited, this never toggles: it marks the exhibitor visited even if it
        // already is.
        setAsVisited(context, exhibitorId);
    }

    @Override
    public boolean isVisited(Context context, String targetID) {
        return new FavoriteVisitableBoothDataProvider(context).isVisited(convertEntityIDToExhibitorID(targetID));
    }

    @Override
    public void setAsVisited(Context context, String targetID) {
        new FavoriteVisitableBoothDataProvider(context).markExhibitorAsVisited(convertEntityIDToExhibitorID(targetID));
    }

    @Override
    public void setAsUnvisited(Context context, String targetID) {
        new FavoriteVisitableBoothDataProvider(context).markExhibitorAsNotVisited(convertEntityIDToExhibitorID(targetID));
    }

    private int convertEntityIDToExhibitorID(String targetID) {
        // Non-numeric IDs make parseInt throw NumberFormatException, which propagates out of every
        // strategy method.
        return Integer.parseInt(targetID);
    }

    @Override
    public boolean canBeVisited() {
        return true;
    }
}
