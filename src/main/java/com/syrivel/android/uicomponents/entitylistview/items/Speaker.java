/*
 * Builds a speaker list row from a cursor row, adding the job title and employer name columns to
 * what AbstractEntity reads, and reports itself as the SPEAKER row kind.
 */
package com.syrivel.android.uicomponents.entitylistview.items;

import android.database.Cursor;

import com.syrivel.android.uicomponents.entitylistview.utilities.DataTypeEnum;
import com.syrivel.infrastructure.android.db.SQLiteQueryUtils;

/**
 * A speaker row: "jobTitle" and "employerName".
 */
public class Speaker extends AbstractEntity {

    public String jobTitle;
    public String employerName;

    public Speaker(Cursor cursor) {
        super(cursor);
        jobTitle = SQLiteQueryUtils.getStringFromFieldName(cursor, "jobTitle");
        employerName = SQLiteQueryUtils.getStringFromFieldName(cursor, "employerName");
    }

    @Override
    public DataTypeEnum getDataType() {
        return DataTypeEnum.SPEAKER;
    }
}
