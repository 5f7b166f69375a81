/*
 * Robolectric tests of SQLiteQuery and SQLiteQueryUtils, run on an in-memory SQLite database
 * served through an IDataProvider. Each test starts from a fresh three-row exhibitor table, in
 * which one name holds a quote and one spells ":name", so value binding can be told apart from
 * text substitution. The tests cover named parameters, defaults on empty or NULL results,
 * templates and lists that swallow SQL errors while plain exec calls rethrow them, and cursor
 * helpers on missing columns.
 */
package com.syrivel.infrastructure.android.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.syrivel.android.core.db.dataprovider.IDataProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class SQLiteQueryTest {

    /**
     * A null path gives an in-memory database. Each test gets its own, which closeDatabase closes
     * afterwards.
     */
    private final SQLiteDatabase db = SQLiteDatabase.create(null);

    /** The in-memory database as the show database's DataProvider would serve it. */
    private final IDataProvider provider = new IDataProvider() {
        public Cursor rawQuery(String query) { return db.rawQuery(query, null); }
        public Cursor rawQuery(String query, String[] args) { return db.rawQuery(query, args); }
        public void quietExecSQL(Context context, String sql, Object... args) { db.execSQL(sql, args); }
        public void execSQL(Context context, String sql, Object... args) { db.execSQL(sql, args); }
        // Both simple queries run without arguments and read the first column of the first row.
        public long simpleQueryForLong(Context context, String query) { return DatabaseUtils.longForQuery(db, query, null); }
        public String simpleQueryForString(Context context, String query) { return DatabaseUtils.stringForQuery(db, query, null); }
    };

    @Before
    public void createTable() {
        // Rows: 1 is Acme and featured; 2 is O'Neil, with the quote doubled in SQL; 3 is the
        // literal text ":name".
        db.execSQL("CREATE TABLE exhibitor (id INTEGER PRIMARY KEY, name TEXT, featured INTEGER)");
        db.execSQL("INSERT INTO exhibitor VALUES (1, 'Acme', 1), (2, 'O''Neil', 0), (3, ':name', 0)");
    }

    @After
    public void closeDatabase() {
        db.close();
    }

    private SQLiteQuery query(String sql) {
        return new SQLiteQuery(RuntimeEnvironment.getApplication(), provider, sql);
    }

    @Test
    public void bindsNamedParametersAsValues() {
        // A quote stays inside the value, ":name" inside a literal stays text, a name used twice is bound twice.
        assertEquals(2, query("SELECT id FROM exhibitor WHERE name = :name AND name <> ':name' AND :name IS NOT NULL")
                .addStringParam(":name", "O'Neil").execForLong());
        // Numeric params are bound as numbers, so featured = 1 matches the INTEGER column.
        assertEquals(1, query("SELECT id FROM exhibitor WHERE id = :id AND featured = :featured")
                .addParam(":id", 1).addParam(":featured", 1).execForInt());
        // The array expands to one value per element, so ("1", "3") matches two rows and an empty
        // array matches none, giving a count of 0.
        assertEquals(2, query("SELECT COUNT(*) FROM exhibitor WHERE id IN (:ids)")
                .addStringArrayParam(":ids", new String[]{"1", "3"}).execForLong());
        assertEquals(0, query("SELECT COUNT(*) FROM exhibitor WHERE id IN (:ids)")
                .addStringArrayParam(":ids", new String[0]).execForLong());
        // The prefix param matches names starting with "Ac", which is only Acme, so the count is 1
        // and execForBoolean gives true.
        assertTrue(query("SELECT COUNT(*) FROM exhibitor WHERE name LIKE :prefix")
                .addStringPrefixParam(":prefix", "Ac").execForBoolean());
        Date day = SQLiteQueryUtils.parseDateTime("2024-05-14 09:30:00");
        // The date is bound in a form SQLite's date() accepts, which returns the day part.
        assertEquals("2024-05-14", query("SELECT date(:date)").addDateParam(":date", day).execForString());
    }

    @Test
    public void execBindsNumbersAndNull() {
        // A null string is bound as SQL NULL, which the IS NULL query below finds.
        query("INSERT INTO exhibitor (id, name, featured) VALUES (:id, :name, :featured)")
                .addParam(":id", 4).addStringParam(":name", null).addParam(":featured", 1).exec();

        assertEquals(4, query("SELECT id FROM exhibitor WHERE name IS NULL AND featured = 1").execForLong());
    }

    @Test
    public void emptyResultsGiveTheDefaultsAndTemplatesSwallowFailures() {
        // Both no row and a NULL value return the given default.
        assertEquals("none", query("SELECT name FROM exhibitor WHERE id = 9").execForString("none"));
        assertEquals(7, query("SELECT NULL").execForLong(7));
        // applyTemplate and list give the fallback or an empty list both for no rows and for a
        // missing table. execForLong, by contrast, lets the SQLiteException through.
        assertEquals("fallback", query("SELECT name FROM exhibitor WHERE id = 9").applyTemplate(c -> "row", "fallback"));
        assertEquals("fallback", query("SELECT name FROM missing").applyTemplate(c -> "row", "fallback"));
        assertEquals(Arrays.asList("Acme", "O'Neil", ":name"), query("SELECT name FROM exhibitor ORDER BY id").list(c -> c.getString(0)));
        assertTrue(query("SELECT name FROM missing").list(c -> c.getString(0)).isEmpty());
        try {
            query("SELECT name FROM missing").execForLong();
            fail("the SQL error reaches the caller");
        } catch (SQLiteException expected) {
        }
    }

    @Test
    public void cursorHelpersTreatAMissingColumnAsNull() {
        // execForCursor leaves closing the cursor to the caller, done here by try-with-resources.
        try (Cursor cursor = query("SELECT name, featured, '2024-05-14 09:30' AS start_time FROM exhibitor WHERE id = 1").execForCursor()) {
            cursor.moveToFirst();
            assertEquals("Acme", SQLiteQueryUtils.getStringFromFieldName(cursor, "name"));
            // Absent columns ("booth", "visited", "end_time") give null, false or the default. A
            // present value without seconds, like start_time, also gives the default.
            assertNull(SQLiteQueryUtils.getStringFromFieldName(cursor, "booth"));
            assertTrue(SQLiteQueryUtils.getBoolean(cursor, "featured"));
            assertFalse(SQLiteQueryUtils.getBoolean(cursor, "visited"));
            assertEquals(new Date(0), SQLiteQueryUtils.parseDateTime(cursor, "start_time", new Date(0)));
            assertEquals(new Date(0), SQLiteQueryUtils.parseDateTime(cursor, "end_time", new Date(0)));
        }
    }
}
