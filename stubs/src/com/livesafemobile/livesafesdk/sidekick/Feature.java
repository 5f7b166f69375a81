package com.livesafemobile.livesafesdk.sidekick;

/**
 * Stand-in for LiveSafe's SDK side-kick features (not served), with the name their screen shows.
 */
public enum Feature {
    ORG_RESOURCES("Safety resources"),
    SAFE_WALK("Safe walk");

    private final String name;

    Feature(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
