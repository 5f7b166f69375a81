package com.syrivel.domain.entity;

/**
 * A booth of the show and the floor plan it stands on. Its foreign id is also the foreign id of
 * its geozone and of its point in the floor plan's lattice.
 */
public class Booth {

    private final String id;
    private final String foreignID;
    private final String name;
    private final String floorplanName;

    public Booth(String id, String foreignID, String name, String floorplanName) {
        this.id = id;
        this.foreignID = foreignID;
        this.name = name;
        this.floorplanName = floorplanName;
    }

    public String getId() {
        return id;
    }

    public String getForeignID() {
        return foreignID;
    }

    public String getName() {
        return name;
    }

    public String getFloorplanName() {
        return floorplanName;
    }
}
