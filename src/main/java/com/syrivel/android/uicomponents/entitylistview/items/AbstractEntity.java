package com.syrivel.android.uicomponents.entitylistview.items;

import android.database.Cursor;

import com.syrivel.android.uicomponents.entitylistview.utilities.DataTypeEnum;
import com.syrivel.infrastructure.android.db.SQLiteQueryUtils;

/**
 * One row of a data list, read from a row of the list's query (RecyclerViewConverterUtils). Every
 * kind reads these columns: id, id_2 (a second id, e.g. the exhibitor of a booth row), name,
 * backgroundColor, titleTextColor, subtitleTextColor and, for rows the user can add to the
 * favourites, shortlisted (0 / 1).
 */
public abstract class AbstractEntity {

    public String id;
    public String id_2;
    public String name;
    public String backgroundColor;
    private String titleTextColor;
    private String subtitleTextColor;
    /**
     * Null when the query has no "shortlisted" column: the row has no favourite mark.
     */
    private Boolean shortlisted;

    public AbstractEntity() {
    }

    public AbstractEntity(Cursor cursor) {
        id = SQLiteQueryUtils.getStringFromFieldName(cursor, "id");
        id_2 = SQLiteQueryUtils.getStringFromFieldName(cursor, "id_2");
        name = SQLiteQueryUtils.getStringFromFieldName(cursor, "name");
        backgroundColor = SQLiteQueryUtils.getStringFromFieldName(cursor, "backgroundColor");
        titleTextColor = SQLiteQueryUtils.getStringFromFieldName(cursor, "titleTextColor");
        subtitleTextColor = SQLiteQueryUtils.getStringFromFieldName(cursor, "subtitleTextColor");
        if (cursor.getColumnIndex("shortlisted") >= 0) {
            shortlisted = SQLiteQueryUtils.getBoolean(cursor, "shortlisted");
        }
    }

    public String getId() {
        return id;
    }

    public String getTitleTextColor() {
        return titleTextColor;
    }

    public String getSubtitleTextColor() {
        return subtitleTextColor;
    }

    /**
     * The kind of target the row is (favourites are kept per kind).
     */
    public DataTypeEnum getDataType() {
        return DataTypeEnum.DEFAULT;
    }

    /**
     * Which of the list's icons the row shows; none by default.
     */
    public int getIconIndex() {
        return 0;
    }

    public boolean isShortlistable() {
        return shortlisted != null;
    }

    public boolean isShortlisted() {
        return Boolean.TRUE.equals(shortlisted);
    }

    public void setShortlisted(boolean shortlisted) {
        this.shortlisted = shortlisted;
    }
}
