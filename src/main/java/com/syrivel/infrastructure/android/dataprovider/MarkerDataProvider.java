/*
 * Loads map markers from show data queries and turns each row into a Marker. A row with a null or
 * empty icon becomes an IMAGE marker whose image name is the MD5 hash of its file name. Any other
 * row becomes an ICON marker that points to an asset path under a root directory resolved once in
 * the constructor. getMarkers also parses each row's geometry into a scaled MapPosition and keys
 * the markers by that position.
 */
package com.syrivel.infrastructure.android.dataprovider;

import android.content.Context;
import android.database.Cursor;

import com.syrivel.android.R;
import com.syrivel.android.core.utils.file.SherpaFileUtils;
import com.syrivel.common.util.HashUtil;
import com.syrivel.common.util.file.FileUtil;
import com.syrivel.domain.entity.Marker;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.utils.PointF;
import com.syrivel.infrastructure.android.db.SQLiteQuery;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.infrastructure.android.view.map.utils.GeometryUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MarkerDataProvider {

    private static final String PRIORITY_COLUMN = "priority";
    private static final String GROUP_NAME_COLUMN = "groupname";
    private static final String FILE_RESOURCE_FILE_NAME_COLUMN = "filename";
    private static final String GEOMETRY_GEOZONE_COLUMN = "geometry";

    /**
     * Joined into every icon file name; the placeholder stays in the returned path unchanged.
     */
    private static final String REPLACE_SYMBOL = "@replace@";
    private static final String ANDROID_SYMBOL = "_a";
    private static final String PNG_EXTENTION = ".png";

    private final Context context;
    private final String rootPath;

    private final static float CONVERT_POINT_RATIO = 2.1512f;

    public MarkerDataProvider(Context context) {
        this.context = context;
        // Resolved once here, so every icon path built by this instance uses the same localized
        // asset directory.
        this.rootPath = SherpaFileUtils.getLocalizedAssetDirPath(R.string.assets_marker_icons_dir, context);
    }

    public Marker getMarkerByGeozoneID(final String id) {
        return SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_req_select_marker_by_geozone)
                .addStringParam(":geozoneid", id)
                .applyTemplate(new SQLiteQuery.SqliteTemplate<Marker>() {
                    @Override
                    public Marker execute(Cursor cursor) throws Exception {
                        String icon = cursor.getString(cursor.getColumnIndex("icon"));
                        Marker.Type type = getMarkerType(icon);
                        // The filename column is used only for IMAGE markers; for ICON markers it
                        // is read and then ignored.
                        String image = getImageName(type, icon, cursor.getString(cursor.getColumnIndex(FILE_RESOURCE_FILE_NAME_COLUMN)));

                        return new Marker(cursor.getInt(cursor.getColumnIndex("id")),
                                cursor.getString(cursor.getColumnIndex(GROUP_NAME_COLUMN)),
                                image,
                                cursor.getInt(cursor.getColumnIndex(PRIORITY_COLUMN)),
                                cursor.getString(cursor.getColumnIndex("description")),
                                cursor.getString(cursor.getColumnIndex("name")),
                                true, type);
                    }
                }, null);
    }

    public List<Marker> findAllImageMarkers() {
        return SQLiteQueryFactory.buildShowDataQueryWithNoParameter(context, R.string.sql_req_list_image_markers).applyTemplate(new SQLiteQuery.SqliteTemplate<List<Marker>>() {
            @Override
            public List<Marker> execute(Cursor cursor) throws Exception {
                List<Marker> markers = new ArrayList<Marker>();
                do {
                    // Only the id is set from each row.
                    markers.add(new Marker(cursor.getInt(cursor.getColumnIndex("id"))));
                } while(cursor.moveToNext());
                return markers;
            }
        }, new ArrayList<Marker>());
    }

    public Map<MapPosition, Marker> getMarkers(final String floorplanID){
        return SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_req_list_markers_by_floorplan)
                .addStringParam(":floorplanID", floorplanID)
                .applyTemplate(new SQLiteQuery.SqliteTemplate<Map<MapPosition, Marker>>() {
                    @Override
                    public Map<MapPosition, Marker> execute(Cursor cursor) throws Exception {
                        Map<MapPosition, Marker> result = new HashMap<MapPosition, Marker>();
                        do{
                            String icon = cursor.getString(cursor.getColumnIndex("icon"));
                            Marker.Type type = getMarkerType(icon);
                            String image = getImageName(type, icon, cursor.getString(cursor.getColumnIndex(FILE_RESOURCE_FILE_NAME_COLUMN)));
                            Marker marker = new Marker(cursor.getInt(cursor.getColumnIndex("id")),
                                    cursor.getString(cursor.getColumnIndex(GROUP_NAME_COLUMN)),
                                    image,
                                    cursor.getInt(cursor.getColumnIndex(PRIORITY_COLUMN)),
                                    cursor.getString(cursor.getColumnIndex("description")),
                                    cursor.getString(cursor.getColumnIndex("name")),
                                    true, type);

                            // The key uses the row's own floorplan column, not the floorplanID
                            // argument. A row whose position compares equal to an earlier one
                            // replaces that earlier marker.
                            result.put(getMapPosition(cursor.getString(cursor.getColumnIndex(GEOMETRY_GEOZONE_COLUMN)),
                                    cursor.getString(cursor.getColumnIndex("floorplan"))),
                                    marker);

                        } while(cursor.moveToNext());
                        return result;
                    }
                }, new HashMap<MapPosition, Marker>());
    }

    private Marker.Type getMarkerType(String icon){
        // For example, an icon of null or "" gives IMAGE, and "wc" gives ICON.
        return (icon == null || icon.isEmpty()) ? Marker.Type.IMAGE : Marker.Type.ICON;
    }

    private String getImageName(Marker.Type type, String icon, String image){
        return type==Marker.Type.ICON ? getIconPath(icon) : getImagePath(image);
    }

    private String getIconPath(String icon){
        //convert icon name into icon path in assets folder
        return FileUtil.concatFileName(rootPath, icon + "_" + REPLACE_SYMBOL + ANDROID_SYMBOL + PNG_EXTENTION);
    }

    private String getImagePath(String image){
        // The stored file name is replaced by its MD5 hash, and that hash serves as the image
        // name.
        return HashUtil.hashMD5(image);
    }

    private MapPosition getMapPosition(String geom, String floorplanID){
        // Only the first geometry point is used, and both coordinates are multiplied by the same
        // ratio, so (100, 50) becomes (215.12, 107.56). A geometry with no points gives the null
        // position.
        PointF[] geometry_points = GeometryUtils.getGeometryPoints(geom);
        return geometry_points.length > 0
                ? MapPosition.newPosition(geometry_points[0].x*CONVERT_POINT_RATIO,
                                          geometry_points[0].y*CONVERT_POINT_RATIO,
                                          floorplanID)
                : MapPosition.newNullPosition();
    }
}
