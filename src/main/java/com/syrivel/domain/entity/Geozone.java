package com.syrivel.domain.entity;

/**
 * Anything placed on a floor plan: a zone, a booth, an exhibitor's or a session's place.
 */
public class Geozone {

    private final String foreignID;
    private final String type;
    private final String name;
    private final String floorplanName;

    public Geozone(String foreignID, String type, String name, String floorplanName) {
        this.foreignID = foreignID;
        this.type = type;
        this.name = name;
        this.floorplanName = floorplanName;
    }

    public String getForeignID() {
        return foreignID;
    }

    /**
     * geo_zone, booth, exhibitor or session.
     */
    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getFloorplanName() {
        return floorplanName;
    }
}
