package com.syrivel.domain.entity;

/**
 * A session of the show, as the map's info panel shows it.
 */
public class Session {

    private final int id;
    private final String name;

    public Session(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
