package com.syrivel.android.uicomponents.entitylistview.items;

import android.database.Cursor;

import com.syrivel.infrastructure.android.db.SQLiteQueryUtils;

/**
 * A row of the scan history: the scanned code's two lines ("name", "subtitle").
 */
public class ScanHistory extends AbstractEntity {

    public String subtitle;

    public ScanHistory(Cursor cursor) {
        super(cursor);
        subtitle = SQLiteQueryUtils.getStringFromFieldName(cursor, "subtitle");
    }
}
