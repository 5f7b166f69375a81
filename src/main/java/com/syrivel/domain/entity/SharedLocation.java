package com.syrivel.domain.entity;

import com.syrivel.domain.map.coordinate.MapPosition;

/**
 * Where another user shared being: the position, the sharer's name, photo file and profile URL.
 */
public class SharedLocation {

    private final MapPosition position;
    private final String fullName;
    private final String photo;
    private final String profileURL;

    public SharedLocation(MapPosition position, String fullName, String photo, String profileURL) {
        this.position = position;
        this.fullName = fullName;
        this.photo = photo;
        this.profileURL = profileURL;
    }

    public MapPosition getPosition() {
        return position;
    }

    public String getFullName() {
        return fullName;
    }

    /**
     * The released file of the sharer's photo; empty when there is none.
     */
    public String getPhoto() {
        return photo;
    }

    public String getProfileURL() {
        return profileURL;
    }
}
