/*
 * A search panel view that inflates its layout, sets a localized hint on the text field and
 * searches again whenever the text changes. Each search asks the adapter to load rows for the
 * current text across exhibitors, sessions and booths. The adapter arrives later through
 * setAdapters, and until then searches do nothing. The close button only calls the listener, so
 * the view does not close itself.
 */
package com.syrivel.android.uicomponents.searchView;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syrivel.android.R;
import com.syrivel.android.core.container.ContainerResources;
import com.syrivel.android.uicomponents.searchView.listview.SearchSelectorResultsAdapter;

import java.util.EnumSet;

/**
 * The map's search: a text field over the exhibitors, sessions and booths that hold the text; the
 * close button hands back to the listener.
 */
public class SearchSelector extends FrameLayout {

    public interface OnSearchSelectorListener {
        void onClose();
    }

    private final EditText queryText;
    private final RecyclerView results;
    private SearchSelectorResultsAdapter adapter;
    private OnSearchSelectorListener listener;

    public SearchSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.search_selector, this);
        queryText = findViewById(R.id.search_selector_query);
        queryText.setHint(ContainerResources.getLocalizedString(context, "search_booth_hint"));
        results = findViewById(R.id.search_selector_results);
        results.setLayoutManager(new LinearLayoutManager(context));
        // With no listener set, a tap on the close button does nothing.
        findViewById(R.id.search_selector_close).setOnClickListener(v -> {
            if (listener != null) {
                listener.onClose();
            }
        });
        queryText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, including the one setQueryText makes, so setting the text
                // also starts a search.
                search();
            }
        });
    }

    public void setListener(OnSearchSelectorListener listener) {
        this.listener = listener;
    }

    public void setAdapters(SearchSelectorResultsAdapter adapter) {
        this.adapter = adapter;
        results.setAdapter(adapter);
    }

    /**
     * Focus comes first, then a search with the current text, so opening shows results for
     * whatever the field already holds, even when it is empty.
     */
    public void openSearch() {
        queryText.requestFocus();
        search();
    }

    public void setQueryText(String text) {
        queryText.setText(text);
        // Puts the caret after the last character, so typing continues the text that was set.
        queryText.setSelection(queryText.getText().length());
    }

    private void search() {
        if (adapter != null) {
            // The same three kinds are passed on every search, and an empty field still calls the
            // adapter with "".
            adapter.loadDataRows(null, queryText.getText().toString(),
                    EnumSet.of(SearchSelectorOptions.SearchObjectOfInterest.EXHIBITOR,
                            SearchSelectorOptions.SearchObjectOfInterest.SESSION,
                            SearchSelectorOptions.SearchObjectOfInterest.BOOTH));
        }
    }
}
