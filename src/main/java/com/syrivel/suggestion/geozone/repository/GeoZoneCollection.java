package com.syrivel.suggestion.geozone.repository;

import java.util.List;

/**
 * Geozones a repository found, by their foreign ids.
 */
public class GeoZoneCollection {

    private final List<String> foreignIds;

    public GeoZoneCollection(List<String> foreignIds) {
        this.foreignIds = foreignIds;
    }

    public String[] getForeignIds() {
        return foreignIds.toArray(new String[0]);
    }
}
