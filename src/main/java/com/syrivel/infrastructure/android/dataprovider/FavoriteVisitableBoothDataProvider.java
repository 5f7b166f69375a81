/*
 * Tracks visited and shortlisted booths through their exhibitors: a booth counts as visited or
 * shortlisted when any of its exhibitors is, and marking a booth marks each of its exhibitors. The
 * flags for each exhibitor are read and written through a FavoriteAndVisitedStrategy for exhibitor
 * targets. Booths and their exhibitors come from BoothDataProvider and ExhibitorDataProvider.
 * VisitableBooth objects are cached by foreign id, and their visited state is recomputed from the
 * exhibitors each time one is returned.
 */
package com.syrivel.infrastructure.android.dataprovider;

import android.content.Context;

import com.syrivel.android.R;
import com.syrivel.domain.entity.Booth;
import com.syrivel.domain.entity.Exhibitor;
import com.syrivel.domain.entity.VisitableBooth;
import com.syrivel.domain.entity.userdata.TargetType;
import com.syrivel.domain.map.provider.VisitableBoothDataProvider;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.infrastructure.android.view.favoritetoolbar.AddTargetItemToFavoriteStrategy;
import com.syrivel.infrastructure.android.view.favoritetoolbar.FavoriteAndVisitedStrategy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The visited exhibitors, kept as the "Visited" user-data rows of FavoriteAndVisitedStrategy.
 */
public class FavoriteVisitableBoothDataProvider implements VisitableBoothDataProvider {

    private final FavoriteAndVisitedStrategy exhibitors = new FavoriteAndVisitedStrategy(TargetType.EXHIBITOR);
    private final Context context;
    /**
     * Holds one VisitableBooth per booth foreign id, reused across calls, so a caller holding a
     * booth sees its visited flag change on the next fetch; the floor plan name is kept from the
     * first lookup.
     */
    private final Map<String, VisitableBooth> booths = new HashMap<>();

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

    @Override
    public boolean isBoothShortlisted(String boothForeignID) {
        // A booth with no exhibitors is never shortlisted.
        for (Exhibitor exhibitor : exhibitorsOf(boothForeignID)) {
            if (exhibitors.isShortlisted(context, String.valueOf(exhibitor.getId()))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public VisitableBooth getVisitableBoothByForeignID(String boothForeignID) {
        Booth booth = new BoothDataProvider(context).getBoothByForeignID(boothForeignID);
        return booth == null ? null : visitableBooth(booth.getForeignID(), booth.getFloorplanName());
    }

    @Override
    public void markBoothAsVisited(String boothForeignID) {
        // A booth with no exhibitors stays unchanged and cannot become visited.
        for (Exhibitor exhibitor : exhibitorsOf(boothForeignID)) {
            markExhibitorAsVisited(exhibitor.getId());
        }
    }

    @Override
    public void markBoothAsUnvisited(String boothForeignID) {
        // Unmarks every exhibitor, since a single visited exhibitor would keep the booth visited.
        for (Exhibitor exhibitor : exhibitorsOf(boothForeignID)) {
            markExhibitorAsNotVisited(exhibitor.getId());
        }
    }

    @Override
    public List<VisitableBooth> getShortlistedBooths() {
        List<VisitableBooth> shortlisted = new ArrayList<>();
        // Binds the shortlist kind and the exhibitor target type, so the rows come from exhibitor
        // shortlist flags.
        for (Booth booth : SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_req_select_shortlisted_booths)
                .addStringParam(":class_type", AddTargetItemToFavoriteStrategy.SHORTLIST)
                .addStringParam(":target_type", TargetType.EXHIBITOR.getValue())
                .list(cursor -> new Booth(cursor.getString(0), cursor.getString(1)))) {
            shortlisted.add(visitableBooth(booth.getForeignID(), booth.getFloorplanName()));
        }
        return shortlisted;
    }

    private VisitableBooth visitableBooth(String foreignID, String floorplanName) {
        VisitableBooth booth = booths.get(foreignID);
        if (booth == null) {
            booth = new VisitableBooth(foreignID, floorplanName, false);
            booths.put(foreignID, booth);
        }
        // Refreshed on every call, even for a cached booth, because exhibitor flags may have
        // changed since.
        booth.setVisited(isBoothVisited(foreignID));
        return booth;
    }

    private boolean isBoothVisited(String boothForeignID) {
        for (Exhibitor exhibitor : exhibitorsOf(boothForeignID)) {
            if (isVisited(exhibitor.getId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Queries the show database on each call; no exhibitor list is cached.
     */
    private List<Exhibitor> exhibitorsOf(String boothForeignID) {
        return new ExhibitorDataProvider(context).getExhibitorsInBoothID(boothForeignID);
    }
}
