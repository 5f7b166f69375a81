/*
 * Builds a scanned-exhibitor list row from the current row of a database cursor. The constructor
 * reads each column by name once, on top of what AbstractEntity reads from the same row. Three of
 * the fields are public and writable, and the other three are final and read through getters.
 */
package com.syrivel.android.uicomponents.entitylistview.items;

import android.database.Cursor;

import com.syrivel.android.uicomponents.entitylistview.utilities.DataTypeEnum;
import com.syrivel.infrastructure.android.db.SQLiteQueryUtils;

/**
 * An exhibitor the user scanned: "campaign", "scanTime", "exhibitHall", "booth", its logo below the
 * resource server ("path") and the smart action a tap runs ("smartAction").
 */
public class ScanExhibitor extends AbstractEntity {

    public String campaign;
    public String scanTime;
    public String smartAction;
    private final String exhibitHall;
    private final String booth;
    private final String path;

    public ScanExhibitor(Cursor cursor) {
        // super(cursor) runs first, so the base class reads its columns from the same cursor
        // position before these fields are filled.
        super(cursor);
        campaign = SQLiteQueryUtils.getStringFromFieldName(cursor, "campaign");
        scanTime = SQLiteQueryUtils.getStringFromFieldName(cursor, "scanTime");
        smartAction = SQLiteQueryUtils.getStringFromFieldName(cursor, "smartAction");
        exhibitHall = SQLiteQueryUtils.getStringFromFieldName(cursor, "exhibitHall");
        booth = SQLiteQueryUtils.getStringFromFieldName(cursor, "booth");
        path = SQLiteQueryUtils.getStringFromFieldName(cursor, "path");
    }

    public String getExhibitHall() {
        return exhibitHall;
    }

    public String getBooth() {
        return booth;
    }

    public String getPath() {
        return path;
    }

    @Override
    public DataTypeEnum getDataType() {
        // Reported as EXHIBITOR rather than MY_SCAN or SCAN_HISTORY, so lists treat a scanned
        // exhibitor as an exhibitor row.
        return DataTypeEnum.EXHIBITOR;
    }
}
