package com.syrivel.android.uicomponents.entitylistview.items;

import android.content.Context;
import android.database.Cursor;
import android.view.ViewGroup;

import com.syrivel.android.R;
import com.syrivel.infrastructure.android.db.SQLiteQueryUtils;
import com.syrivel.infrastructure.plist.XMLNode;

/**
 * Rows of a list whose dataType has no adapter of its own: the name only.
 */
public class DefaultViewAdapter extends AbstractRecyclerViewAdapter {

    public DefaultViewAdapter(Context context, XMLNode node) {
        super(context, node, null);
    }

    @Override
    public AbstractViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AbstractViewHolder(inflateItemLayout(getLayoutId())) {
        };
    }

    @Override
    public Class getEntityClass() {
        return Row.class;
    }

    @Override
    public int getLayoutId() {
        return R.layout.list_default;
    }

    /**
     * The row's text: its "name" column, else its "title" column.
     */
    public static class Row extends AbstractEntity {
        public Row(Cursor cursor) {
            super(cursor);
            if (name == null) {
                name = SQLiteQueryUtils.getStringFromFieldName(cursor, "title");
            }
        }
    }
}
