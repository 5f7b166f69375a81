package com.syrivel.infrastructure.android.view.map.utils;

/**
 * One end of a way finding as the user picked it: a place of the location list (name, foreign id)
 * or a shared location of a contact (with its photo and profile URL).
 */
public class BoothSelection {

    private final String name;
    private final String foreignId;
    private final String locationPhoto;
    private final String locationProfileURL;

    public BoothSelection(String name, String foreignId, String locationPhoto, String locationProfileURL) {
        this.name = name;
        this.foreignId = foreignId;
        this.locationPhoto = locationPhoto;
        this.locationProfileURL = locationProfileURL;
    }

    public String getName() {
        return name;
    }

    public String getForeignId() {
        return foreignId;
    }

    public String getLocationPhoto() {
        return locationPhoto;
    }

    public String getLocationProfileURL() {
        return locationProfileURL;
    }
}
