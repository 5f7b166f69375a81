package com.livesafemobile.livesafesdk.tip;

/**
 * Stand-in for LiveSafe's SDK tip categories (not served; there the organization configures them on
 * LiveSafe's servers): a fixed set, with the id 14 that emergency calls report under.
 */
public enum TipType {
    SUSPICIOUS_ACTIVITY(1, "Suspicious activity"),
    HARASSMENT(2, "Harassment"),
    THEFT(3, "Theft"),
    MEDICAL(4, "Medical"),
    SAFETY_HAZARD(5, "Safety hazard"),
    OTHER(6, "Other"),
    EMERGENCY(14, "Emergency");

    private final int id;
    private final String name;

    TipType(int id, String name) {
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
