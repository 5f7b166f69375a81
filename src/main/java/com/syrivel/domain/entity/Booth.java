package com.syrivel.domain.entity;

/**
 * A booth of the show and the floor plan it stands on. Its foreign id is also the foreign id of
 * its geozone and of its point in the floor plan's lattice.
 */
public class Booth {

    private final String foreignID;
    private final String floorplanName;

    public Booth(String foreignID, String floorplanName) {
        this.foreignID = foreignID;
        this.floorplanName = floorplanName;
    }

    public String getForeignID() {
        return foreignID;
    }

    public String getFloorplanName() {
        return floorplanName;
    }
}
