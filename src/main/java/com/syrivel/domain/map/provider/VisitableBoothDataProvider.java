package com.syrivel.domain.map.provider;

/**
 * Which exhibitors the user has visited.
 */
public interface VisitableBoothDataProvider {

    void markExhibitorAsVisited(int exhibitorId);

    void markExhibitorAsNotVisited(int exhibitorId);
}
