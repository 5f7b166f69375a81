package com.syrivel.domain.map.provider;

import com.syrivel.domain.entity.VisitableBooth;

import java.util.List;

/**
 * Which exhibitors the user has visited, and the booths of the smart route (the booths of the
 * shortlisted exhibitors; a booth is visited when one of its exhibitors is).
 */
public interface VisitableBoothDataProvider {

    void markExhibitorAsVisited(int exhibitorId);

    void markExhibitorAsNotVisited(int exhibitorId);

    boolean isBoothShortlisted(String boothForeignID);

    /**
     * The same booth object for a foreign id each time, its visited state read again; null when
     * there is no such booth.
     */
    VisitableBooth getVisitableBoothByForeignID(String boothForeignID);

    void markBoothAsVisited(String boothForeignID);

    void markBoothAsUnvisited(String boothForeignID);

    List<VisitableBooth> getShortlistedBooths();
}
