package com.syrivel.domain.entity;

/**
 * An exhibitor of the show, with its (first) booth.
 */
public class Exhibitor {

    private final int id;
    private final String name;
    private final String boothNumber;
    private final String boothForeignID;

    public Exhibitor(int id, String name, String boothNumber) {
        this(id, name, boothNumber, null);
    }

    public Exhibitor(int id, String name, String boothNumber, String boothForeignID) {
        this.id = id;
        this.name = name;
        this.boothNumber = boothNumber;
        this.boothForeignID = boothForeignID;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getBoothNumber() {
        return boothNumber;
    }

    /**
     * The foreign id of the booth the exhibitor was read with (map); null otherwise.
     */
    public String getBoothForeignID() {
        return boothForeignID;
    }
}
