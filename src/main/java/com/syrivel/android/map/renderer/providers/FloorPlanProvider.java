package com.syrivel.android.map.renderer.providers;

import android.content.Context;

import com.syrivel.android.R;
import com.syrivel.android.map.floorplan.FloorElement;
import com.syrivel.android.map.floorplan.FloorPlan;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.provider.FloorplanProvider;
import com.syrivel.domain.map.route.astar.FloorplanLinkerNodeProvider;
import com.syrivel.domain.map.route.astar.LatticePointNodeProvider;
import com.syrivel.domain.map.utils.PointF;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.infrastructure.android.floorplan.AndroidFloorplanProvider;
import com.syrivel.infrastructure.android.view.map.utils.GeometryUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The floors of the show (floorplan table, in id order) with their booths (geozone outlines),
 * lattices and georeference, read once; and the linker between floors.
 */
public class FloorPlanProvider implements FloorplanProvider {

    private final Map<String, FloorPlan> floorPlans = new LinkedHashMap<>();
    private final FloorplanLinkerNodeProvider linker;

    public FloorPlanProvider(Context context) {
        final AndroidFloorplanProvider files = new AndroidFloorplanProvider(context);
        List<FloorPlan> floors = SQLiteQueryFactory.buildShowDataQueryWithNoParameter(context, R.string.sql_req_select_map_floorplans).list(cursor ->
                new FloorPlan(cursor.getString(0), files.getLatticePointProvider(cursor.getString(0)),
                        cursor.isNull(1) ? null : new FloorPlan.Converter(cursor.getDouble(1), cursor.getDouble(2), cursor.getDouble(3), cursor.getDouble(4), cursor.getDouble(5), cursor.getDouble(6)),
                        cursor.isNull(7) || cursor.getFloat(7) <= 0 ? 1f : cursor.getFloat(7)));
        for (FloorPlan floorPlan : floors) {
            floorPlans.put(floorPlan.getId(), floorPlan);
        }
        SQLiteQueryFactory.buildShowDataQueryWithNoParameter(context, R.string.sql_req_select_map_booths).list(cursor -> {
            FloorPlan floorPlan = floorPlans.get(cursor.getString(4));
            if (floorPlan != null) {
                floorPlan.getBooths().add(new FloorElement(cursor.getString(1), cursor.getString(0), cursor.getString(2), floorPlan,
                        GeometryUtils.getGeometryPoints(cursor.getString(3))));
            }
            return floorPlan;
        });
        linker = files.getFloorplanLinker();
    }

    public boolean hasManyFloors() {
        return floorPlans.size() > 1;
    }

    public List<String> getFloorIds() {
        return new ArrayList<>(floorPlans.keySet());
    }

    /**
     * Null for an unknown floor.
     */
    public FloorPlan getFloorPlan(String floorId) {
        return floorPlans.get(floorId);
    }

    /**
     * The booth by its floor booth id (foreign id) on any floor; null when none.
     */
    public FloorElement getBoothById(String boothId) {
        for (FloorPlan floorPlan : floorPlans.values()) {
            for (FloorElement booth : floorPlan.getBooths()) {
                if (booth.getBoothId().equals(boothId)) {
                    return booth;
                }
            }
        }
        return null;
    }

    /**
     * The booth at a position: the one containing it, else the one whose centre is closest, on the
     * position's floor; null when that floor has no booth.
     */
    public FloorElement getBoothFromMapPosition(MapPosition position) {
        FloorPlan floorPlan = floorPlans.get(position.getFloorplanName());
        if (floorPlan == null) {
            return null;
        }
        FloorElement closest = null;
        double closestDistance = Double.MAX_VALUE;
        for (FloorElement booth : floorPlan.getBooths()) {
            if (booth.contains(position.getX(), position.getY())) {
                return booth;
            }
            PointF center = booth.getCenter();
            double distance = Math.hypot(center.x - position.getX(), center.y - position.getY());
            if (distance < closestDistance) {
                closestDistance = distance;
                closest = booth;
            }
        }
        return closest;
    }

    /**
     * An empty lattice for an unknown floor.
     */
    @Override
    public LatticePointNodeProvider getLatticePointProvider(String floorplanName) {
        FloorPlan floorPlan = floorPlans.get(floorplanName);
        return floorPlan == null ? new LatticePointNodeProvider() : floorPlan.getLatticePointProvider();
    }

    @Override
    public FloorplanLinkerNodeProvider getFloorplanLinker() {
        return linker;
    }
}
