/*
 * Loads FullPageAd records from the local SQLite data through SQLiteQueryFactory, with one query
 * for each kind of lookup key: promo-slot code, category id or exhibitor id. Each lookup binds its
 * key to a named parameter of a query kept as a string resource. Every cursor row is then turned
 * into a FullPageAd by the shared castResultToFullPageAd mapper. The three row templates are
 * identical apart from the query and parameter they go with.
 */
package com.syrivel.android.fullpagead.repository;

import android.content.Context;
import android.database.Cursor;

import com.syrivel.android.R;
import com.syrivel.android.fullpagead.FullPageAd;
import com.syrivel.infrastructure.android.db.SQLiteQuery;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;

import java.util.ArrayList;
import java.util.List;

public class FullPageAdDao {

    private Context context;

    public FullPageAdDao(Context context) {
        this.context = context;
    }

    /**
     * Columns are found by name, so each query must return columns named exactly promo_slot_id,
     * exhibitor_id, purchased_promo_id, display_weight, smart_action and close_delay; a missing
     * name gives index -1. The mapper reads the row the cursor is on and never moves it.
     */
    private FullPageAd castResultToFullPageAd(Cursor cursor) {
        FullPageAd fullPageAd = new FullPageAd();
        fullPageAd.setPromoSlotId(cursor.getInt(cursor.getColumnIndex("promo_slot_id")));
        fullPageAd.setExhibitorId(cursor.getInt(cursor.getColumnIndex("exhibitor_id")));
        fullPageAd.setPurchasedPromoID(cursor.getInt(cursor.getColumnIndex("purchased_promo_id")));
        fullPageAd.setDisplayWeight(cursor.getInt(cursor.getColumnIndex("display_weight")));
        fullPageAd.setSmartAction(cursor.getString(cursor.getColumnIndex("smart_action")));
        fullPageAd.setCloseDelay(cursor.getInt(cursor.getColumnIndex("close_delay")));
        return fullPageAd;
    }

    public List<FullPageAd> findFullPageAdsFromCode(final String code) {
        return SQLiteQueryFactory.buildShowDataQuery(context,
                R.string.sql_req_get_all_fullpageads_for_code)
                .addStringParam(":code", code)
                .applyTemplate(new SQLiteQuery.SqliteTemplate<List<FullPageAd>>() {
                    @Override
                    public List<FullPageAd> execute(Cursor cursor) throws Exception {
                        List<FullPageAd> fullpageads = new ArrayList<FullPageAd>();
                        // The current row is read before any move, so the cursor must already be
                        // on a row when execute runs; the loop stops once moveToNext returns false
                        // after the last row.
                        do {
                            fullpageads.add(castResultToFullPageAd(cursor));
                        } while (cursor.moveToNext());
                        // The cursor is closed only after every row has been copied into plain
                        // objects, so the returned list no longer needs it.
                        cursor.close();
                        return fullpageads;
                    }
                }, new ArrayList<FullPageAd>());
    }

    /**
     * Same row mapping as the code lookup, keyed by category id through the :categoryId parameter.
     */
    public List<FullPageAd> findFullPageAdsFromCategory(String categoryId) {
        return SQLiteQueryFactory.buildShowDataQuery(context,
                R.string.sql_req_get_all_fullpageads_for_category)
                .addStringParam(":categoryId", categoryId)
                .applyTemplate(new SQLiteQuery.SqliteTemplate<List<FullPageAd>>() {
                    @Override
                    public List<FullPageAd> execute(Cursor cursor) throws Exception {
                        List<FullPageAd> fullpageads = new ArrayList<FullPageAd>();
                        do {
                            fullpageads.add(castResultToFullPageAd(cursor));
                        } while (cursor.moveToNext());
                        cursor.close();
                        return fullpageads;
                    }
                }, new ArrayList<FullPageAd>());
    }

    /**
     * Every row the exhibitor query returns is mapped, so callers get a list and not a single ad.
     */
    public List<FullPageAd> findFullPageAdsFromExhibitor(String exhibitorId) {
        return SQLiteQueryFactory.buildShowDataQuery(context,
                R.string.sql_req_get_fullpagead_from_exhibitor)
                .addStringParam(":exhibitorId", exhibitorId)
                .applyTemplate(new SQLiteQuery.SqliteTemplate<List<FullPageAd>>() {
                    @Override
                    public List<FullPageAd> execute(Cursor cursor) throws Exception {
                        List<FullPageAd> fullpageads = new ArrayList<FullPageAd>();
                        do {
                            fullpageads.add(castResultToFullPageAd(cursor));
                        } while (cursor.moveToNext());
                        cursor.close();
                        return fullpageads;
                    }
                }, new ArrayList<FullPageAd>());
    }

}
