package com.syrivel.suggestion;

import android.content.Context;

import com.syrivel.android.R;
import com.syrivel.domain.map.utils.PointF;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.infrastructure.android.view.map.utils.GeometryUtils;
import com.syrivel.suggestion.geozone.repository.GeoZoneCollection;

import java.util.ArrayList;
import java.util.List;

/**
 * The geozones near a position of a floor plan: those of the same floor plan whose outline's centre
 * (the mean of its geometry points) is within NEAR_ME_RADIUS of it.
 */
public class NearMeGeoZoneRepository {

    /**
     * 15 m, in floor plan units (10 cm).
     */
    private static final double NEAR_ME_RADIUS = 150;

    private final Context context;

    public NearMeGeoZoneRepository(Context context) {
        this.context = context;
    }

    public GeoZoneCollection findAllGeoZoneIdsInArea(float x, float y, String floorplan) {
        List<String[]> zones = SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_select_geozones_of_floorplan)
                .addStringParam(":floorplan", floorplan)
                .list(cursor -> new String[]{cursor.getString(0), cursor.getString(1)});
        List<String> near = new ArrayList<>();
        for (String[] zone : zones) {
            PointF[] points = GeometryUtils.getGeometryPoints(zone[1]);
            if (points.length > 0) {
                float centreX = 0;
                float centreY = 0;
                for (PointF point : points) {
                    centreX += point.x / points.length;
                    centreY += point.y / points.length;
                }
                if (Math.hypot(centreX - x, centreY - y) <= NEAR_ME_RADIUS) {
                    near.add(zone[0]);
                }
            }
        }
        return new GeoZoneCollection(near);
    }
}
