package com.syrivel.android.uicomponents.searchView.listview;

import com.syrivel.android.uicomponents.searchView.SearchSelectorOptions;

/**
 * A search result of the map: an exhibitor, session or booth and the booth (database id) where it
 * is.
 */
public class SearchEntity {

    private final String id;
    private final String name;
    private final String boothId;
    private final SearchSelectorOptions.SearchObjectOfInterest entityType;
    private final String logoPath;

    public SearchEntity(String id, String name, String boothId, SearchSelectorOptions.SearchObjectOfInterest entityType) {
        this(id, name, boothId, entityType, null);
    }

    public SearchEntity(String id, String name, String boothId, SearchSelectorOptions.SearchObjectOfInterest entityType, String logoPath) {
        this.id = id;
        this.name = name;
        this.boothId = boothId;
        this.entityType = entityType;
        this.logoPath = logoPath;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getBoothId() {
        return boothId;
    }

    public SearchSelectorOptions.SearchObjectOfInterest getEntityType() {
        return entityType;
    }

    /**
     * The logo's path on the resource server; null or empty when there is none.
     */
    public String getLogoPath() {
        return logoPath;
    }
}
