package com.syrivel.infrastructure.android.view;

import android.content.Context;
import android.database.Cursor;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.syrivel.infrastructure.android.dataprovider.SessionDataProvider;
import com.syrivel.infrastructure.android.db.SQLiteQueryUtils;

import java.util.Date;

/**
 * The show's sessions (name and location), those of one day when a day is given, filtered by name;
 * a tap hands the session to the listener.
 */
public class SessionListView extends ListView {

    public interface SessionListOnClickListener {
        void onClick(String name, String location, Date start, Date end, Integer id);
    }

    private final Date day;
    private final SimpleCursorAdapter adapter;

    public SessionListView(Context context, final SessionListOnClickListener listener, Date day) {
        super(context);
        this.day = day;
        adapter = new SimpleCursorAdapter(context, android.R.layout.simple_list_item_2, SessionDataProvider.getSessions(context, null, day, ""),
                new String[]{"name", "location"}, new int[]{android.R.id.text1, android.R.id.text2}, 0);
        setAdapter(adapter);
        setOnItemClickListener((parent, view, position, id) -> select((Cursor) adapter.getItem(position), listener));
    }

    /**
     * Keeps the sessions whose name holds the text.
     */
    public void filter(CharSequence text) {
        adapter.changeCursor(SessionDataProvider.getSessions(getContext(), null, day, text));
    }

    /**
     * Hands the session of the cursor's row (SessionDataProvider.getSessions) to the listener.
     */
    public static void select(Cursor session, SessionListOnClickListener listener) {
        listener.onClick(SQLiteQueryUtils.getStringFromFieldName(session, "name"),
                SQLiteQueryUtils.getStringFromFieldName(session, "location"),
                SQLiteQueryUtils.parseDateTime(session, "start_time", null),
                SQLiteQueryUtils.parseDateTime(session, "end_time", null),
                session.getInt(session.getColumnIndex("_id")));
    }
}
