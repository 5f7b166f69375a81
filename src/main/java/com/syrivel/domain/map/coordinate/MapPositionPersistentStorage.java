/*
 * Keeps one geolocation position in the edition SharedPreferences under fixed keys, with the kind
 * of position stored next to it as an enum ordinal. All three save methods write the same keys, so
 * each save replaces the last position, whatever its type. load returns the stored coordinates,
 * floorplan, name and id but not the type, which getType reads separately. clear resets only the
 * coordinates and the type.
 */
package com.syrivel.domain.map.coordinate;

import android.content.Context;
import android.content.SharedPreferences;

import com.syrivel.android.core.container.ContainerPreferencesKt;
import com.syrivel.android.core.container.ContainerResources;
import com.syrivel.atouch.domain.geolocalization.DefaultGeolocationPosition;
import com.syrivel.atouch.domain.geolocalization.GeolocationConstants;
import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.common.util.StringUtil;

public class MapPositionPersistentStorage {
    public static void saveIAmHere(Context context, GeolocationPosition position) {
        save(context, position, GeolocationConstants.PositionType.I_AM_HERE);
    }

    public static void saveLastKnown(Context context, GeolocationPosition position) {
        save(context, position, GeolocationConstants.PositionType.LAST_KNOWN);
    }

    public static void saveGeolocated(Context context, GeolocationPosition position) {
        save(context, position, GeolocationConstants.PositionType.GEOLOCATED);
    }

    /**
     * apply updates the in-memory preferences at once and writes to disk in the background, so a
     * later load in the same process sees the new values. Because the type is stored as an
     * ordinal, reordering PositionType constants changes what stored values mean.
     */
    private static void save(Context context, GeolocationPosition position, GeolocationConstants.PositionType positionType) {
        SharedPreferences.Editor editionPreference = ContainerPreferencesKt.editionPreference(context).edit();
        editionPreference.putFloat("GEOLOCATION_COORDINATE_X", position.getX());
        editionPreference.putFloat("GEOLOCATION_COORDINATE_Y", position.getY());
        editionPreference.putString("GEOLOCATION_COORDINATE_FLOORPLAN", position.getFloorplan());
        editionPreference.putString("GEOLOCATION_COORDINATE_NAME", position.getPositionName());
        editionPreference.putString("GEOLOCATION_COORDINATE_ID", position.getForeignID());
        editionPreference.putInt("GEOLOCATION_COORDINATE_POSITION_TYPE", positionType.ordinal());
        editionPreference.apply();
    }

    /**
     * Floorplan, name and id are left as they were, so load after clear gives x 0 and y 0 with the
     * old strings.
     */
    public static void clear(Context context) {
        SharedPreferences.Editor editionPreference = ContainerPreferencesKt.editionPreference(context).edit();
        editionPreference.putFloat("GEOLOCATION_COORDINATE_X", 0f);
        editionPreference.putFloat("GEOLOCATION_COORDINATE_Y", 0f);
        editionPreference.putInt("GEOLOCATION_COORDINATE_POSITION_TYPE", GeolocationConstants.PositionType.NONE.ordinal());
        editionPreference.apply();
    }

    /**
     * With nothing saved, this gives 0, 0 and empty strings.
     */
    public static GeolocationPosition load(Context context) {
        SharedPreferences editionPref = ContainerPreferencesKt.editionPreference(context);
        float x = editionPref.getFloat("GEOLOCATION_COORDINATE_X", 0f);
        float y = editionPref.getFloat("GEOLOCATION_COORDINATE_Y", 0f);
        String floorPlan = editionPref.getString("GEOLOCATION_COORDINATE_FLOORPLAN", "");
        String locationTitle = editionPref.getString("GEOLOCATION_COORDINATE_NAME", "");
        String id = editionPref.getString("GEOLOCATION_COORDINATE_ID", "");
        return new DefaultGeolocationPosition(MapPosition.newPosition(x, y, floorPlan, locationTitle, id));
    }

    public static MapPosition loadAsMapPosition(Context context) {
        GeolocationPosition position = load(context);
        // The floorplan is blanked when either coordinate is exactly 0. For example, x 12.5 and y
        // 0 gives an empty floorplan. The stored name is replaced by the localized "my position"
        // label and the id is not passed on.
        String floorplan = (mapPositionEmpty(position.getX(), position.getY())) ? StringUtil.EMPTY_STRING : position.getFloorplan();
        return MapPosition.newPosition(position.getX(), position.getY(), floorplan, ContainerResources.getLocalizedString(context, "map_wayfinding_my_position_button"));
    }

    public static GeolocationConstants.PositionType getType(Context context) {
        SharedPreferences editionPref = ContainerPreferencesKt.editionPreference(context);
        // Returns 0 when no type was ever saved, and that 0 is handed to fromInt like any stored
        // ordinal.
        int positionType = editionPref.getInt("GEOLOCATION_COORDINATE_POSITION_TYPE", 0);
        return GeolocationConstants.PositionType.fromInt(positionType);
    }

    /**
     * A single zero coordinate is enough to count as empty; both do not need to be zero.
     */
    private static boolean mapPositionEmpty(float x, float y) {
        return x == 0 || y == 0;
    }
}
