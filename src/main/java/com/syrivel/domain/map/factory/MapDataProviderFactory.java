package com.syrivel.domain.map.factory;

import android.content.Context;

import com.syrivel.domain.map.provider.VisitableBoothDataProvider;
import com.syrivel.infrastructure.android.dataprovider.ExhibitorDataProvider;
import com.syrivel.infrastructure.android.dataprovider.FavoriteVisitableBoothDataProvider;

/**
 * The data providers of one map screen. The visitable booth provider is one for the screen, so
 * that the route and the menus share the same booths.
 */
public class MapDataProviderFactory {

    private final Context context;
    private VisitableBoothDataProvider visitableBoothProvider;

    public MapDataProviderFactory(Context context) {
        this.context = context;
    }

    public ExhibitorDataProvider createExhibitorDataProvider() {
        return new ExhibitorDataProvider(context);
    }

    public VisitableBoothDataProvider createVisitableBoothProvider() {
        if (visitableBoothProvider == null) {
            visitableBoothProvider = new FavoriteVisitableBoothDataProvider(context);
        }
        return visitableBoothProvider;
    }
}
