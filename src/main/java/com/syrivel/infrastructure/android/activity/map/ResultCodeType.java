package com.syrivel.infrastructure.android.activity.map;

/**
 * The kind of finding a map screen returns: its ordinal is the request code the map starts
 * LocationSearchActivity / WayFindingActivity with, and the saved finding's type
 * (SaveFindingComponent stores the ordinal, so the order must stay).
 */
public enum ResultCodeType {
    NONE,
    WAY_FINDING_TYPE,
    LOCATION_SEARCH_TYPE
}
