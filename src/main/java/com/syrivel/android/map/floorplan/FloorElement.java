package com.syrivel.android.map.floorplan;

import com.google.android.gms.maps.model.LatLng;
import com.syrivel.domain.map.utils.PointF;

import java.util.ArrayList;
import java.util.List;

/**
 * A booth drawn on a floor: its floor booth id (the booth's foreign id), database id, label and
 * outline (floor plan units).
 */
public class FloorElement {

    private final String boothId;
    private final String databaseId;
    private final String shortLabel;
    private final FloorPlan floorPlan;
    private final PointF[] outline;

    public FloorElement(String boothId, String databaseId, String shortLabel, FloorPlan floorPlan, PointF[] outline) {
        this.boothId = boothId;
        this.databaseId = databaseId;
        this.shortLabel = shortLabel;
        this.floorPlan = floorPlan;
        this.outline = outline;
    }

    public String getBoothId() {
        return boothId;
    }

    public String getDatabaseId() {
        return databaseId;
    }

    public String getShortLabel() {
        return shortLabel;
    }

    public FloorPlan getFloorPlan() {
        return floorPlan;
    }

    public PointF[] getOutline() {
        return outline;
    }

    /**
     * The outline in latitude / longitude; empty when the floor has no georeference.
     */
    public List<LatLng> getPoints() {
        List<LatLng> points = new ArrayList<>();
        if (!floorPlan.isFakeGeoConfiguration()) {
            for (PointF point : outline) {
                points.add(floorPlan.getConverter().fromWeirdUnits(point.x, point.y));
            }
        }
        return points;
    }

    /**
     * Whether the point (floor plan units) is inside the outline (even-odd rule).
     */
    public boolean contains(float x, float y) {
        boolean inside = false;
        for (int i = 0, j = outline.length - 1; i < outline.length; j = i++) {
            if ((outline[i].y > y) != (outline[j].y > y)
                    && x < (outline[j].x - outline[i].x) * (y - outline[i].y) / (outline[j].y - outline[i].y) + outline[i].x) {
                inside = !inside;
            }
        }
        return inside;
    }

    public PointF getCenter() {
        float x = 0, y = 0;
        for (PointF point : outline) {
            x += point.x;
            y += point.y;
        }
        return outline.length == 0 ? new PointF(0, 0) : new PointF(x / outline.length, y / outline.length);
    }
}
