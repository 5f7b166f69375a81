package com.syrivel.suggestion.request;

import java.util.List;

/**
 * The user's stored suggestion requests (the search history the near-me suggestions are counted
 * from).
 */
public interface SuggestionRequestRepository {

    SuggestionRequestRepository clear();

    SuggestionRequestRepository write(List<String> queries);

    String[] findAll();
}
