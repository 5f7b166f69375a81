package com.syrivel.infrastructure.android.activity.agenda;

/**
 * A calendar of the device that the agenda can be exported to: its name, an account line when it
 * has one to show, and its colour.
 */
public class ListCalendarEntity {

    private final long id;
    private final String displayName;
    private final String extraInfo;
    private final Integer color;

    public ListCalendarEntity(long id, String displayName, String extraInfo, Integer color) {
        this.id = id;
        this.displayName = displayName;
        this.extraInfo = extraInfo;
        this.color = color;
    }

    public long getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public Integer getColor() {
        return color;
    }
}
