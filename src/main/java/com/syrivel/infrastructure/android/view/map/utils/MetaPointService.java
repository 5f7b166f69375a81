package com.syrivel.infrastructure.android.view.map.utils;

import android.content.Context;

import com.syrivel.android.R;
import com.syrivel.domain.map.utils.PointF;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.infrastructure.android.view.map.layer.Layer;

import java.util.List;

/**
 * The map's metapoints: the markers of the show database, grouped in layers by their group name
 * (a layer's type id is the id of its first marker).
 */
public class MetaPointService {

    private final Context context;

    public MetaPointService(Context context) {
        this.context = context;
    }

    /**
     * Every layer, by caption, all hidden (the caller sets what the user chose).
     */
    public List<Layer> buildMetaPointsLayersList() {
        return SQLiteQueryFactory.buildShowDataQueryWithNoParameter(context, R.string.sql_req_select_map_layers)
                .list(cursor -> new Layer(cursor.getShort(0), cursor.getString(1), R.drawable.ic_map));
    }

    /**
     * The markers placed on a floor plan, at the centre of their geozone.
     */
    public List<MetaPoint> getMetaPoints(String floorplanName) {
        return SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_req_select_map_metapoints)
                .addStringParam(":floorplan", floorplanName)
                .list(cursor -> new MetaPoint(cursor.getShort(0), cursor.getString(1), GeometryUtils.getGeometryPoints(cursor.getString(2))));
    }

    public static class MetaPoint {
        public final short typeID;
        public final String name;
        public final PointF center;

        MetaPoint(short typeID, String name, PointF[] outline) {
            this.typeID = typeID;
            this.name = name;
            float x = 0;
            float y = 0;
            for (PointF point : outline) {
                x += point.x / outline.length;
                y += point.y / outline.length;
            }
            this.center = new PointF(x, y);
        }
    }
}
