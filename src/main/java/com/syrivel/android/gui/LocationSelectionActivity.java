/*
 * Lists exhibitors from ExhibitorDataProvider, queries again on every change of the search box,
 * and finishes with the tapped row's id, name and booth as extras. The adapter starts with no
 * cursor, and each query result replaces the current one through changeCursor, which closes the
 * old cursor. The default search text is set after the watcher is attached, so setting it already
 * runs a query; the call after it queries once more with whatever text the box then holds.
 */
package com.syrivel.android.gui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import androidx.appcompat.app.AppCompatActivity;

import com.syrivel.android.R;
import com.syrivel.android.core.container.ContainerResources;
import com.syrivel.infrastructure.android.dataprovider.ExhibitorDataProvider;
import com.syrivel.infrastructure.android.view.ClearableEditText;

/**
 * Lets the user pick an exhibitor among the show's, by name, and returns its id, name and booth to
 * the caller under the key constants below, with RESULT_OK. The search box may come with a hint
 * and a first text (the INTENT_KEY_* extras).
 */
public class LocationSelectionActivity extends AppCompatActivity {

    public static final String EXHIBITOR_ID = "exhibitorId";
    public static final String EXHIBITOR_NAME = "exhibitorName";
    public static final String BOOTH_NUMBER = "boothNumber";

    private SimpleCursorAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_search);
        LinearLayout view = findViewById(R.id.location_search_view_container);
        getLayoutInflater().inflate(R.layout.location_search_bar_layout, view);

        // The "name" and "booth" columns of each row fill the two text lines of the stock two-line
        // item. As with any CursorAdapter, the cursor must also carry an _id column, and its value
        // reaches the click handler as id.
        adapter = new SimpleCursorAdapter(this, android.R.layout.simple_list_item_2, null,
                new String[]{"name", "booth"}, new int[]{android.R.id.text1, android.R.id.text2}, 0);
        ListView exhibitors = new ListView(this);
        exhibitors.setAdapter(adapter);
        exhibitors.setOnItemClickListener((parent, item, position, id) -> {
            Cursor exhibitor = (Cursor) adapter.getItem(position);
            // The row id is narrowed to int for the EXHIBITOR_ID extra. The name and booth are
            // read from the cursor that getItem has moved to the tapped row.
            setResult(Activity.RESULT_OK, new Intent()
                    .putExtra(EXHIBITOR_ID, (int) id)
                    .putExtra(EXHIBITOR_NAME, exhibitor.getString(exhibitor.getColumnIndex("name")))
                    .putExtra(BOOTH_NUMBER, exhibitor.getString(exhibitor.getColumnIndex("booth"))));
            finish();
        });
        view.addView(exhibitors);

        ClearableEditText search = findViewById(R.id.location_selection_search_editText);
        String hint = getIntent().getStringExtra("INTENT_KEY_CUSTOM_HINT_TEXT");
        search.setHint(hint != null ? hint : ContainerResources.getLocalizedString(this, "search_booth_hint"));
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change of text, including the default text set below, replaces the list's
                // cursor with a fresh query on the current text.
                adapter.changeCursor(ExhibitorDataProvider.getExhibitors(LocationSelectionActivity.this, s));
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        search.setText(getIntent().getStringExtra("INTENT_KEY_DEFAULT_SEARCH"));
        adapter.changeCursor(ExhibitorDataProvider.getExhibitors(this, search.getText()));
    }
}
