/*
 * Reads beacon notifications from the local SQLite database and hands each one to a
 * NotificationFinderStrategy. Both lookups build a query from a string resource, bind one
 * parameter and run a template over the resulting cursor. buildBeaconNotificationFromCursor turns
 * the row the cursor is on into a BeaconNotification, filling missing text with empty strings and
 * missing times with open bounds.
 */
package com.syrivel.android.geolocation.polestar;

import android.content.Context;
import android.database.Cursor;

import com.syrivel.android.R;
import com.syrivel.beacon.common.beacon.BeaconNotification;
import com.syrivel.beacon.common.data.BeaconNotificationDataProvider;
import com.syrivel.beacon.common.data.NotificationFinderStrategy;
import com.syrivel.domain.Constants;
import com.syrivel.infrastructure.android.db.SQLiteQuery;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.infrastructure.android.db.SQLiteQueryUtils;

import java.util.Date;

public class NaoBeaconDataProvider implements BeaconNotificationDataProvider {

    public NaoBeaconDataProvider() {
    }

    @Override
    public void retrieveNotification(int id, final NotificationFinderStrategy strategy, Context context) {
        final SQLiteQuery.SqliteTemplate<Void> template = new SQLiteQuery.SqliteTemplate<Void>() {
            @Override
            public Void execute(Cursor cursor) throws Exception {
                // Reads only the row the cursor is on when the template runs. No further rows are
                // visited here.
                strategy.processNotification(buildBeaconNotificationFromCursor(cursor));
                return null;
            }
        };
        SQLiteQueryFactory
                .buildShowDataQuery(context, R.string.sql_req_get_notification_by_id)
                .addParam(":id", id)
                .applyTemplate(template, null);
    }

    public static void findEnabledNotificationFor(String naoBeaconForeignId, final NotificationFinderStrategy strategy, Context context) {
        final SQLiteQuery.SqliteTemplate<Void> template = new SQLiteQuery.SqliteTemplate<Void>() {
            @Override
            public Void execute(Cursor cursor) throws Exception {
                // The do-while handles the current row before moving, so the cursor must already
                // be on the first row when execute runs. The loop ends when moveToNext returns
                // false.
                do {
                    strategy.processNotification(buildBeaconNotificationFromCursor(cursor));
                } while (cursor.moveToNext());
                return null;
            }
        };
        // Matches on the foreign id as a string parameter. Every returned row is passed to the
        // strategy in cursor order.
        SQLiteQueryFactory
                .buildShowDataQuery(context, R.string.sql_req_get_notification_by_foreign_id)
                .addStringParam(":foreign_id", naoBeaconForeignId)
                .applyTemplate(template, null);
    }

    private static BeaconNotification buildBeaconNotificationFromCursor(Cursor cursor) {
        int id = SQLiteQueryUtils.getInt(cursor, "id");
        String action = SQLiteQueryUtils.getString(cursor, "action", Constants.EMPTY_STRING);
        String message = SQLiteQueryUtils.getString(cursor, "message", Constants.EMPTY_STRING);
        // A missing start time becomes the epoch and a missing end time the largest Date, so an
        // unbounded notification spans all time.
        Date startDatetime = SQLiteQueryUtils.parseDateTime(cursor, "start_time", new Date(0));
        Date endDatetime = SQLiteQueryUtils.parseDateTime(cursor, "end_time", new Date(Long.MAX_VALUE));

        // The second argument is fixed to -1 and the fifth to an empty string; neither is taken
        // from the row.
        return new BeaconNotification(id, -1, message, action, Constants.EMPTY_STRING, startDatetime, endDatetime);
    }
}
