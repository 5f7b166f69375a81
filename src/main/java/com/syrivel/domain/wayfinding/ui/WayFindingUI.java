package com.syrivel.domain.wayfinding.ui;

import com.syrivel.domain.map.coordinate.MapPosition;

/**
 * The screen where the user picks a route's origin and destination (two boxes over a list of
 * places).
 */
public interface WayFindingUI {

    boolean userPositionAvailable();

    MapPosition getLastUserPosition();

    void filterList(String text);

    void selectEndBoothBox();

    void selectStartBoothBox();

    void setStartBoothBoxText(String text, String id);

    void setEndBoothBoxText(String text, String id);

    String getEndBoothBoxText();

    String getStartBoothBoxText();

    void close();

    void displayIdenticalBoothErrorMessage();

    /**
     * Shows that origin and destination were swapped.
     */
    void switchLocation();

    /**
     * The name the user's own position goes by in the boxes.
     */
    String getMyPositionExpression();

    /**
     * Stores the user's last live position as theirs, for a route that starts at "my position".
     */
    void saveLastUserLocation();
}
