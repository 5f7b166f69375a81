package com.syrivel.webservice.api.service;

import java.io.IOException;

public interface VotingService {

    /**
     * Counts the user's vote for the item (targetType: a TargetType name, e.g. EXHIBITOR); throws
     * when the backend does not take it (e.g. a second vote).
     */
    void vote(String targetType, String targetId, String userId) throws IOException;
}
