/*
 * Persists a list of query strings in the edition preference store as one size entry plus one
 * string entry per position, each keyed by a shared prefix followed by its index. write stores the
 * size and then each element in iteration order. findAll reads the size back and collects each
 * indexed entry, and clear removes the indexed entries below the stored size before removing the
 * size. Every step goes through its own edit, applied separately.
 */
package com.syrivel.suggestion.request;

import android.content.Context;

import com.syrivel.android.core.container.ContainerPreferencesKt;

import java.util.Iterator;
import java.util.List;

class AndroidPreferencesRepository implements SuggestionRequestRepository {
    /**
     * Indexed keys append the position to this prefix, so index 2 gives "SUGGESTION_REQUEST_2".
     */
    private static final String SUGGESTION_REQUEST = "SUGGESTION_REQUEST_";
    private static final String SUGGESTION_REQUEST_LIST_SIZE = "SUGGESTION_REQUEST_LIST_SIZE";

    private final Context context;

    AndroidPreferencesRepository(Context context) {
        this.context = context;
    }


    @Override
    public SuggestionRequestRepository clear() {
        // The indexed keys below the stored size are removed, then the size itself.
        int listSize = ContainerPreferencesKt.editionPreference(context).getInt(SUGGESTION_REQUEST_LIST_SIZE, 0);
        for (int i = 0; i < listSize; i++) {
            String key = SUGGESTION_REQUEST + i;
            ContainerPreferencesKt.editionPreference(context).edit()
                    .remove(key).apply();
        }
        ContainerPreferencesKt.editionPreference(context).edit()
                .remove(SUGGESTION_REQUEST_LIST_SIZE).apply();
        return this;
    }

    @Override
    public SuggestionRequestRepository write(List<String> queries) {
        // The size goes in first, and findAll reads only indexes below it, so the size alone
        // decides which stored entries are visible.
        ContainerPreferencesKt.editionPreference(context).edit()
                .putInt(SUGGESTION_REQUEST_LIST_SIZE, queries.size()).apply();

        Iterator<String> iterator = queries.iterator();
        for (int i = 0; i < queries.size(); i++) {
            String key = SUGGESTION_REQUEST + i;
            String value = iterator.next();
            ContainerPreferencesKt.editionPreference(context).edit()
                    .putString(key, value).apply();
        }
        return this;
    }

    @Override
    public String[] findAll() {
        // With no stored size the default of 0 yields an empty array.
        int listSize = ContainerPreferencesKt.editionPreference(context).getInt(SUGGESTION_REQUEST_LIST_SIZE, 0);
        String[] queries = new String[listSize];
        for (int i = 0; i < listSize; i++) {
            String key = SUGGESTION_REQUEST + i;
            // A missing indexed entry comes back as the default value rather than null.
            queries[i] = ContainerPreferencesKt.editionPreference(context).getString(key, "");
        }
        return queries;
    }
}
