/*
 * Adds a visited mark next to the shortlist one: a "Visited" flag in UserDataProvider under the
 * same target type and numeric id, without the statistic that shortlist changes send.
 */
package com.syrivel.infrastructure.android.view.favoritetoolbar;

import android.content.Context;

import com.syrivel.domain.entity.userdata.TargetType;
import com.syrivel.infrastructure.android.dataprovider.UserDataProvider;

/**
 * Favourite and visited marks of any kind of target; visited is a "Visited" user-data row on it.
 */
public class FavoriteAndVisitedStrategy extends AddTargetItemToFavoriteStrategy {

    public static final String VISITED = "Visited";

    public FavoriteAndVisitedStrategy(TargetType targetType) {
        super(targetType);
    }

    @Override
    public boolean isVisited(Context context, String targetID) {
        // A non-numeric id throws NumberFormatException here and in both setters.
        return UserDataProvider.hasFlag(context, VISITED, getTargetType(), Integer.parseInt(targetID));
    }

    @Override
    public void setAsVisited(Context context, String targetID) {
        UserDataProvider.setFlag(context, VISITED, getTargetType(), Integer.parseInt(targetID), true);
    }

    @Override
    public void setAsUnvisited(Context context, String targetID) {
        UserDataProvider.setFlag(context, VISITED, getTargetType(), Integer.parseInt(targetID), false);
    }

    @Override
    public boolean canBeVisited() {
        // True for every target type this strategy is built with.
        return true;
    }
}
