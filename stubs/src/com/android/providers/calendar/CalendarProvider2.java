/*
 * Stand-in for the device's calendar provider (another program, authority
 * CalendarContract.AUTHORITY): the Calendars, Events and Instances tables as the agenda's export
 * (ExportAgendaActivity) reads and writes them, kept in memory for the life of the process. It
 * holds one local calendar that the user owns. An event is one instance, found by the range
 * Instances/when/<begin>/<end> that it overlaps.
 */
package com.android.providers.calendar;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CalendarContract;

import java.util.List;

public class CalendarProvider2 extends ContentProvider {

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE Calendars (_id INTEGER PRIMARY KEY, calendar_displayName TEXT, calendar_color INTEGER,"
                + " ownerAccount TEXT, calendar_access_level INTEGER, account_type TEXT)");
        db.execSQL("CREATE TABLE Events (_id INTEGER PRIMARY KEY, calendar_id INTEGER, title TEXT, eventLocation TEXT,"
                + " description TEXT, dtstart INTEGER, dtend INTEGER, eventTimezone TEXT)");
        db.execSQL("INSERT INTO Calendars VALUES (1, 'Phone', NULL, 'Phone', ?, 'LOCAL')", new Object[]{CalendarContract.Calendars.CAL_ACCESS_OWNER});
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> path = uri.getPathSegments();
        String table = table(uri);
        if (path.get(0).equals("instances")) {
            table = "(SELECT _id AS event_id, * FROM Events WHERE dtstart < " + Long.parseLong(path.get(3))
                    + " AND dtend > " + Long.parseLong(path.get(2)) + ")";
        }
        return db.query(table, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update(table(uri), values, "_id = " + ContentUris.parseId(uri), null);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete(table(uri), selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    private static String table(Uri uri) {
        return uri.getPathSegments().get(0).equals("calendars") ? "Calendars" : "Events";
    }
}
