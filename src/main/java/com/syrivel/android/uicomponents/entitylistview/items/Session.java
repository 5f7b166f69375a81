/*
 * Builds a session list row from one cursor row: start and end times, location, the free flag, the
 * colour for the time text and the agenda key, all read once in the constructor. Only the
 * in-agenda flag changes afterwards. It starts from whether the agenda key is present, and
 * setInAgenda can override it, while getSherpaKey keeps returning the key read from the row.
 */
package com.syrivel.android.uicomponents.entitylistview.items;

import android.database.Cursor;

import com.syrivel.android.uicomponents.entitylistview.utilities.DataTypeEnum;
import com.syrivel.infrastructure.android.db.SQLiteQueryUtils;

import java.util.Date;

/**
 * A session row: "start_time", "end_time" (date-times), "location", "free" (0 / 1),
 * "timeTextColor", and its agenda entry: "sherpa_key" of the user's appointment for it, NULL when
 * it is not in the agenda.
 */
public class Session extends AbstractEntity {

    private final Date startDate;
    private final Date endTime;
    private final String location;
    private final boolean free;
    private final String timeTextColor;
    private final String sherpaKey;
    private boolean inAgenda;

    public Session(Cursor cursor) {
        super(cursor);
        startDate = SQLiteQueryUtils.parseDateTime(cursor, "start_time", null);
        endTime = SQLiteQueryUtils.parseDateTime(cursor, "end_time", null);
        location = SQLiteQueryUtils.getStringFromFieldName(cursor, "location");
        free = SQLiteQueryUtils.getBoolean(cursor, "free");
        timeTextColor = SQLiteQueryUtils.getStringFromFieldName(cursor, "timeTextColor");
        sherpaKey = SQLiteQueryUtils.getStringFromFieldName(cursor, "sherpa_key");
        // A non-NULL sherpa_key starts the session in the agenda, so "k1" gives true and NULL
        // gives false. Later setInAgenda calls change only this flag, so after a toggle the flag
        // and the key can disagree.
        inAgenda = sherpaKey != null;
    }

    public Date getStartDate() {
        return startDate;
    }

    public Date getEndTime() {
        return endTime;
    }

    public String getLocation() {
        return location;
    }

    public boolean isFree() {
        return free;
    }

    public String getTimeTextColor() {
        return timeTextColor;
    }

    public String getSherpaKey() {
        return sherpaKey;
    }

    public boolean existsInAgenda() {
        return inAgenda;
    }

    public void setInAgenda(boolean inAgenda) {
        this.inAgenda = inAgenda;
    }

    @Override
    public DataTypeEnum getDataType() {
        return DataTypeEnum.SESSION;
    }
}
