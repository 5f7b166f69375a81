/*
 * Gives every target type a FavoriteAndVisitedStrategy, so any type can be shortlisted and marked
 * visited.
 */
package com.syrivel.infrastructure.android.view.favoritetoolbar;

import com.syrivel.domain.entity.userdata.TargetType;

public final class FavoriteToolbarStrategyFactory {

    private FavoriteToolbarStrategyFactory() {
    }

    public static IFavoriteToolbarStrategy build(TargetType targetType) {
        return new FavoriteAndVisitedStrategy(targetType);
    }
}
