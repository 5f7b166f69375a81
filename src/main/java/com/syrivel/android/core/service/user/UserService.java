package com.syrivel.android.core.service.user;

import android.content.Context;

import com.syrivel.suggestion.request.SuggestionRequestRepositoryFactory;

public class UserService {

    /**
     * Forgets the searches of the current edition's user (the stored suggestion requests).
     */
    public static void clearSearchHistory(Context context) {
        new SuggestionRequestRepositoryFactory().newRepository(context).clear();
    }
}
