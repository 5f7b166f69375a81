package com.syrivel.android.uicomponents.entitylistview.items;

import android.database.Cursor;

import com.syrivel.infrastructure.android.db.SQLiteQueryUtils;

/**
 * A leader board row: "rank", "points" and a picture below the resource server ("path").
 */
public class LeaderBoardEntry extends AbstractEntity {

    public String rank;
    public String points;
    public String path;

    public LeaderBoardEntry(Cursor cursor) {
        super(cursor);
        rank = SQLiteQueryUtils.getStringFromFieldName(cursor, "rank");
        points = SQLiteQueryUtils.getStringFromFieldName(cursor, "points");
        path = SQLiteQueryUtils.getStringFromFieldName(cursor, "path");
    }
}
