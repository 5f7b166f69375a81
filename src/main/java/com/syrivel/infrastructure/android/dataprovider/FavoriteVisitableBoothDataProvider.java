package com.syrivel.infrastructure.android.dataprovider;

import android.content.Context;

import com.syrivel.domain.entity.userdata.TargetType;
import com.syrivel.domain.map.provider.VisitableBoothDataProvider;
import com.syrivel.infrastructure.android.view.favoritetoolbar.FavoriteAndVisitedStrategy;

/**
 * The visited exhibitors, kept as the "Visited" user-data rows of FavoriteAndVisitedStrategy.
 */
public class FavoriteVisitableBoothDataProvider implements VisitableBoothDataProvider {

    private final FavoriteAndVisitedStrategy exhibitors = new FavoriteAndVisitedStrategy(TargetType.EXHIBITOR);
    private final Context context;

    public FavoriteVisitableBoothDataProvider(Context context) {
        this.context = context;
    }

    public boolean isVisited(int exhibitorId) {
        return exhibitors.isVisited(context, String.valueOf(exhibitorId));
    }

    @Override
    public void markExhibitorAsVisited(int exhibitorId) {
        exhibitors.setAsVisited(context, String.valueOf(exhibitorId));
    }

    @Override
    public void markExhibitorAsNotVisited(int exhibitorId) {
        exhibitors.setAsUnvisited(context, String.valueOf(exhibitorId));
    }
}
