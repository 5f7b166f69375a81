/*
 * Loads PoleStar hall configuration and the API key from the local SQLite database, using the
 * Context given at construction for every query. The two configuration lookups differ only in the
 * SQL resource and the bound parameter: altitude or floorplan name. Both map the current cursor
 * row, column by column, into a PoleStarHallConfigurationBuilder and return what it builds.
 * resolveAPIKey runs a single-value query with no parameters.
 */
package com.syrivel.android.geolocation.polestar.configuration;

import android.content.Context;
import android.database.Cursor;

import com.syrivel.android.R;
import com.syrivel.infrastructure.android.db.SQLiteQuery;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;

class DatabaseConfigurationProvider implements PoleStarConfigurationProvider {

    /**
     * Held for the provider's lifetime and used to build each query.
     */
    private Context context;

    /**
     * Column names shared by both mappings. They must match the column names the SQL resources
     * return, since each value is read by name through getColumnIndex.
     */
    private static final String FLOORPLAN_NAME_COLUMN = "floorplan_name";
    private static final String ALTITUDE_COLUMN = "altitude";
    private static final String LAT_X_COLUMN = "lat_x";
    private static final String LAT_Y_COLUMN = "lat_y";
    private static final String LON_X_COLUMN = "lon_x";
    private static final String LON_Y_COLUMN = "lon_y";
    private static final String OFFSET_X_COLUMN = "offset_x";
    private static final String OFFSET_Y_COLUMN = "offset_y";
    private static final String IMAGE_HEIGHT_COLUMN = "image_height";
    private static final String IMAGE_WIDTH_COLUMN = "image_width";
    private static final String PIXEL_PER_METER_COLUMN = "pixels_per_meter";
    private static final String CLOCKWISE_ROTATION_DEGREES = "clockwise_rotation_degrees";


    DatabaseConfigurationProvider(Context context) {
        this.context = context;
    }

    @Override
    public PoleStarHallConfiguration resolveConfigurationFromAltitude(Double altitude) {
        // altitude is unboxed with doubleValue, so a null altitude throws NullPointerException
        // before any query runs.
        return SQLiteQueryFactory
                .buildShowDataQuery(context, R.string.sql_req_get_pole_star_config)
                .addParam(":altitude", altitude.doubleValue())
                .applyTemplate(new SQLiteQuery.SqliteTemplate<PoleStarHallConfiguration>() {
                    @Override
                    public PoleStarHallConfiguration execute(Cursor cursor) throws Exception {
                        // Maps only the row the cursor is positioned on; other rows the query
                        // might return are not read.
                        PoleStarHallConfigurationBuilder builder = new PoleStarHallConfigurationBuilder();
                        // Setter order does not matter, because each value is found by column name
                        // rather than by position.
                        builder
                                .setFloorplanName(cursor.getString(cursor.getColumnIndex(FLOORPLAN_NAME_COLUMN)))
                                .setAltitude(cursor.getDouble(cursor.getColumnIndex(ALTITUDE_COLUMN)))
                                .setLatX(cursor.getDouble(cursor.getColumnIndex(LAT_X_COLUMN)))
                                .setLatY(cursor.getDouble(cursor.getColumnIndex(LAT_Y_COLUMN)))
                                .setLonX(cursor.getDouble(cursor.getColumnIndex(LON_X_COLUMN)))
                                .setLonY(cursor.getDouble(cursor.getColumnIndex(LON_Y_COLUMN)))
                                .setOffsetX(cursor.getDouble(cursor.getColumnIndex(OFFSET_X_COLUMN)))
                                .setOffsetY(cursor.getDouble(cursor.getColumnIndex(OFFSET_Y_COLUMN)))
                                .setOriginalImageHeight(cursor.getDouble(cursor.getColumnIndex(IMAGE_HEIGHT_COLUMN)))
                                .setOriginalImageWidth(cursor.getDouble(cursor.getColumnIndex(IMAGE_WIDTH_COLUMN)))
                                .setPixelsPerMeter(cursor.getDouble(cursor.getColumnIndex(PIXEL_PER_METER_COLUMN)))
                                .setBearingClockwiseRotation(cursor.getDouble(cursor.getColumnIndex(CLOCKWISE_ROTATION_DEGREES)));
                        return builder.build();
                    }
                }, null);
    }

    @Override
    public PoleStarHallConfiguration resolveConfigurationFromFloorplan(String floorplan) {
        // Same mapping as above; only the query and its :floorplan string parameter differ. Any
        // change to a column must therefore be made in both templates.
        return SQLiteQueryFactory
                .buildShowDataQuery(context, R.string.sql_req_get_polestar_config_floorplan)
                .addStringParam(":floorplan", floorplan)
                .applyTemplate(new SQLiteQuery.SqliteTemplate<PoleStarHallConfiguration>() {
                    @Override
                    public PoleStarHallConfiguration execute(Cursor cursor) throws Exception {
                        PoleStarHallConfigurationBuilder builder = new PoleStarHallConfigurationBuilder();
                        // Duplicates the altitude mapping field for field, with the same column
                        // constants and setters.
                        builder
                                .setFloorplanName(cursor.getString(cursor.getColumnIndex(FLOORPLAN_NAME_COLUMN)))
                                .setAltitude(cursor.getDouble(cursor.getColumnIndex(ALTITUDE_COLUMN)))
                                .setLatX(cursor.getDouble(cursor.getColumnIndex(LAT_X_COLUMN)))
                                .setLatY(cursor.getDouble(cursor.getColumnIndex(LAT_Y_COLUMN)))
                                .setLonX(cursor.getDouble(cursor.getColumnIndex(LON_X_COLUMN)))
                                .setLonY(cursor.getDouble(cursor.getColumnIndex(LON_Y_COLUMN)))
                                .setOffsetX(cursor.getDouble(cursor.getColumnIndex(OFFSET_X_COLUMN)))
                                .setOffsetY(cursor.getDouble(cursor.getColumnIndex(OFFSET_Y_COLUMN)))
                                .setOriginalImageHeight(cursor.getDouble(cursor.getColumnIndex(IMAGE_HEIGHT_COLUMN)))
                                .setOriginalImageWidth(cursor.getDouble(cursor.getColumnIndex(IMAGE_WIDTH_COLUMN)))
                                .setPixelsPerMeter(cursor.getDouble(cursor.getColumnIndex(PIXEL_PER_METER_COLUMN)))
                                .setBearingClockwiseRotation(cursor.getDouble(cursor.getColumnIndex(CLOCKWISE_ROTATION_DEGREES)));
                        return builder.build();
                    }
                }, null);
    }

    @Override
    public String resolveAPIKey() {
        // Unlike the configuration lookups, no parameter is bound and the result is a single
        // string rather than a mapped row.
        return SQLiteQueryFactory
                .buildShowDataQuery(context, R.string.sql_req_get_polestar_api_key)
                .execForString("");
    }
}
