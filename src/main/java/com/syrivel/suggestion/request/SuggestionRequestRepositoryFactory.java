package com.syrivel.suggestion.request;

import android.content.Context;

/**
 * The requests are kept in the current edition's preferences.
 */
public class SuggestionRequestRepositoryFactory {

    public SuggestionRequestRepository newRepository(Context context) {
        return new AndroidPreferencesRepository(context);
    }
}
