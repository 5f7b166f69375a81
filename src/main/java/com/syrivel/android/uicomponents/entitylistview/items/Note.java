package com.syrivel.android.uicomponents.entitylistview.items;

import android.database.Cursor;

import com.syrivel.domain.entity.userdata.TargetType;
import com.syrivel.infrastructure.android.db.SQLiteQueryUtils;

import java.util.Date;

/**
 * A row of the notes list (UserNote user-data rows): the note's target ("targetId", "targetType",
 * a TargetType name), "subtitle", "update_time" (a SQLite date-time) and "content".
 */
public class Note extends AbstractEntity {

    public String targetId;
    public TargetType targetType;
    public String subtitle;
    public Date update_time;
    public String content;

    public Note(Cursor cursor) {
        super(cursor);
        targetId = SQLiteQueryUtils.getStringFromFieldName(cursor, "targetId");
        targetType = TargetType.fromString(SQLiteQueryUtils.getStringFromFieldName(cursor, "targetType"));
        subtitle = SQLiteQueryUtils.getStringFromFieldName(cursor, "subtitle");
        update_time = SQLiteQueryUtils.parseDateTime(cursor, "update_time", null);
        content = SQLiteQueryUtils.getStringFromFieldName(cursor, "content");
    }
}
