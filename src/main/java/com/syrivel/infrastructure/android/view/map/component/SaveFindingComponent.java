/*
 * Stores the last way-finding or location-search result that was not started by the user, in
 * Android SharedPreferences, so it can be read back later through the static loaders. The default
 * edition store records which kind was saved, as a ResultCodeType ordinal. Each kind has its own
 * store, selected by the type name, holding start, destination and optional shared-location
 * fields. Each kind also has a second store, selected by the name and the FLOORS suffix, holding a
 * true flag per floor plan name. Event handlers write through the instance's context, while the
 * static methods take a context and need no instance.
 */
package com.syrivel.infrastructure.android.view.map.component;

import static com.syrivel.android.core.container.ContainerPreferencesKt.editionPreference;
import static com.syrivel.common.util.StringUtil.EMPTY_STRING;

import android.content.Context;
import android.content.SharedPreferences;

import com.syrivel.common.event.EventBus;
import com.syrivel.domain.entity.SharedLocation;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.event.OnBoothSelectionClearedEvent;
import com.syrivel.domain.map.event.OnSearchLocationSelectedEvent;
import com.syrivel.domain.map.event.OnWayFindingSelectedEvent;
import com.syrivel.domain.map.listener.SearchLocationSelectedListener;
import com.syrivel.domain.map.listener.WayFindingSelectedListener;
import com.syrivel.infrastructure.android.activity.map.ResultCodeType;

public class SaveFindingComponent implements WayFindingSelectedListener, SearchLocationSelectedListener {
    /**
     * This is a key in the default edition store, and its int value is a ResultCodeType ordinal,
     * so reordering that enum changes what already stored values mean.
     */
    private static final String RESULT_CODE_TYPE_KEY = "RESULT_CODE_TYPE_KEY";
    /**
     * The START_* keys hold the origin for way-finding and the single searched position for
     * location search.
     */
    private static final String START_POSITION_NAME = "START_POSITION_NAME";
    private static final String START_FLOORPLAN_NAME = "START_FLOORPLAN_NAME";
    private static final String START_X = "START_X";
    private static final String START_Y = "START_Y";
    private static final String START_FOREIGN_ID = "START_FOREIGN_ID";

    /**
     * The DESTINATION_* keys are written only by way-finding; the matching foreign-ID key is the
     * public DESTINATION_FOREIGN_ID.
     */
    private static final String DESTINATION_POSITION_NAME = "DESTINATION_POSITION_NAME";
    private static final String DESTINATION_FLOORPLAN_NAME = "DESTINATION_FLOORPLAN_NAME";
    private static final String DESTINATION_X = "DESTINATION_X";
    private static final String DESTINATION_Y = "DESTINATION_Y";

    /**
     * The SHARED_* keys hold an optional shared location, and its profile URL is stored under the
     * public SHARED_PROFILE_URL key.
     */
    private static final String SHARED_POSITION_NAME = "SHARED_POSITION_NAME";
    private static final String SHARED_FLOORPLAN_NAME = "SHARED_FLOORPLAN_NAME";
    private static final String SHARED_X = "SHARED_X";
    private static final String SHARED_Y = "SHARED_Y";
    private static final String SHARED_FOREIGN_ID = "SHARED_FOREIGN_ID";
    private static final String SHARED_FULL_NAME = "SHARED_FULL_NAME";
    private static final String SHARED_PHOTO = "SHARED_PHOTO";

    public static final String ORIGIN_FOREIGN_ID = "ORIGIN_FOREIGN_ID";
    public static final String ORIGIN_NAME = "ORIGIN_NAME";

    public static final String DESTINATION_FOREIGN_ID = "DESTINATION_FOREIGN_ID";
    public static final String DESTINATION_NAME = "DESTINATION_NAME";

    public static final String ORIGIN_SHARED_PROFILE_URL = "ORIGIN_SHARED_PROFILE_URL";
    public static final String ORIGIN_SHARED_LOCATION_PHOTO = "ORIGIN_SHARED_LOCATION_PHOTO";

    public static final String DESTINATION_SHARED_PROFILE_URL = "DESTINATION_SHARED_PROFILE_URL";
    public static final String DESTINATION_SHARED_LOCATION_PHOTO = "DESTINATION_SHARED_LOCATION_PHOTO";

    public static final String GEOZONE_FOREIGN_ID = "GEOZONE_FOREIGN_ID";
    public static final String GEOZONE_NAME = "GEOZONE_NAME";

    public static final String SHARED_PROFILE_URL = "SHARED_PROFILE_URL";
    public static final String SHARED_LOCATION_PHOTO = "SHARED_LOCATION_PHOTO";

    /**
     * This extra name part selects the per-type store of floor flags instead of the main per-type
     * store.
     */
    private static final String FLOORS = "_floors";

    /**
     * Used by the event handlers; the static helpers take their own context.
     */
    private Context context;

    public SaveFindingComponent(Context context) {
        this.context = context;
    }

    /**
     * Reads the START_* fields from the store for the given type. Absent keys give 0 for
     * coordinates and empty strings for names and IDs, so a type that was never saved still yields
     * a position rather than null.
     */
    public static MapPosition loadStartLocation(Context context, ResultCodeType type) {
        SharedPreferences preferences = editionPreference(context, type.name());
        return MapPosition.newPosition(
                preferences.getFloat(START_X, 0),
                preferences.getFloat(START_Y, 0),
                preferences.getString(START_FLOORPLAN_NAME, EMPTY_STRING),
                preferences.getString(START_POSITION_NAME, EMPTY_STRING),
                preferences.getString(START_FOREIGN_ID, EMPTY_STRING)
        );
    }

    /**
     * Works like loadStartLocation but reads the DESTINATION_* keys. The location-search store has
     * none of them, so for that type this yields a position at 0, 0 with empty strings.
     */
    public static MapPosition loadDestinationLocation(Context context, ResultCodeType type) {
        SharedPreferences preferences = editionPreference(context, type.name());
        return MapPosition.newPosition(
                preferences.getFloat(DESTINATION_X, 0),
                preferences.getFloat(DESTINATION_Y, 0),
                preferences.getString(DESTINATION_FLOORPLAN_NAME, EMPTY_STRING),
                preferences.getString(DESTINATION_POSITION_NAME, EMPTY_STRING),
                preferences.getString(DESTINATION_FOREIGN_ID, EMPTY_STRING)
        );
    }

    /**
     * The floor plan name serves as the presence marker. The method returns null unless
     * SHARED_FLOORPLAN_NAME was stored, and only then reads the other shared fields, with the same
     * 0 and empty-string defaults.
     */
    public static SharedLocation loadSharedLocation(Context context, ResultCodeType type) {
        SharedPreferences preferences = editionPreference(context, type.name());
        SharedLocation result = null;
        if (preferences.getString(SHARED_FLOORPLAN_NAME, null) != null) {
            MapPosition position = MapPosition.newPosition(
                    preferences.getFloat(SHARED_X, 0),
                    preferences.getFloat(SHARED_Y, 0),
                    preferences.getString(SHARED_FLOORPLAN_NAME, EMPTY_STRING),
                    preferences.getString(SHARED_POSITION_NAME, EMPTY_STRING),
                    preferences.getString(SHARED_FOREIGN_ID, EMPTY_STRING)
            );

            result = new SharedLocation(position,
                    preferences.getString(SHARED_FULL_NAME, EMPTY_STRING),
                    preferences.getString(SHARED_PHOTO, EMPTY_STRING),
                    preferences.getString(SHARED_PROFILE_URL, EMPTY_STRING));
        }
        return result;
    }

    /**
     * Sets a true flag keyed by floor plan name in the type's floor store, keeping the flags for
     * other floors.
     */
    static void saveWayFindingFloor(Context context, String floorPlan, ResultCodeType type) {
        SharedPreferences.Editor editor = editionPreference(context, type.name(), FLOORS).edit();
        editor.putBoolean(floorPlan, true);
        editor.apply();
    }

    /**
     * Returns false for any floor never flagged, and for every floor after a reset.
     */
    public static boolean getWayFindingFloor(Context context, String floor, ResultCodeType type) {
        SharedPreferences preferences = editionPreference(context, type.name(), FLOORS);
        return preferences.getBoolean(floor, false);
    }

    /**
     * Removes every floor flag for the type.
     */
    static void resetWayFindingFloor(Context context, ResultCodeType type) {
        SharedPreferences.Editor editor = editionPreference(context, type.name(), FLOORS).edit();
        editor.clear();
        editor.apply();
    }

    /**
     * Returns the stored ordinal, or NONE's ordinal when nothing has been saved or after resetData
     * removed the key.
     */
    public static int getType(Context context) {
        SharedPreferences preferences = editionPreference(context);

        return preferences.getInt(RESULT_CODE_TYPE_KEY, ResultCodeType.NONE.ordinal());
    }

    /**
     * Returns true only when a stored ordinal exists and differs from NONE, because an absent key
     * defaults to NONE.
     */
    static boolean hasType(Context context) {
        SharedPreferences preferences = editionPreference(context);

        int type = preferences.getInt(RESULT_CODE_TYPE_KEY, ResultCodeType.NONE.ordinal());
        return !(type == ResultCodeType.NONE.ordinal());
    }

    /**
     * Removes the type key from the default store, then clears the floor store and the main store
     * of both WAY_FINDING_TYPE and LOCATION_SEARCH_TYPE. Each apply() updates the in-memory
     * preferences at once and writes to disk in the background, so later reads in the same process
     * already see the cleared values.
     */
    public static void resetData(Context context) {
        SharedPreferences preferences = editionPreference(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(RESULT_CODE_TYPE_KEY);
        editor.apply();
        resetWayFindingFloor(context, ResultCodeType.WAY_FINDING_TYPE);
        editor = editionPreference(context, ResultCodeType.WAY_FINDING_TYPE.name()).edit();
        editor.clear();
        editor.apply();
        resetWayFindingFloor(context, ResultCodeType.LOCATION_SEARCH_TYPE);
        editor = editionPreference(context, ResultCodeType.LOCATION_SEARCH_TYPE.name()).edit();
        editor.clear();
        editor.apply();
    }

    @Override
    public void listenTo(EventBus superBus) {
        superBus.register(OnWayFindingSelectedEvent.class, this);
        superBus.register(OnSearchLocationSelectedEvent.class, this);
        superBus.register(OnBoothSelectionClearedEvent.class, this);
    }

    /**
     * Only events not started by the user are persisted; user-initiated selections leave storage
     * untouched.
     */
    @Override
    public void onWayFindingSelected(MapPosition originPosition, MapPosition destinationPosition, SharedLocation sharedLocation, boolean userInitiated) {
        if (!userInitiated) {
            saveWayFinding(originPosition, destinationPosition, sharedLocation);
        }
    }

    /**
     * The type ordinal is written first, in its own apply(), and then all start and destination
     * fields go through one editor so they are committed together. When sharedLocation is null,
     * the SHARED_* keys are neither written nor removed. Floor flags are not changed here.
     */
    private void saveWayFinding(MapPosition originPosition, MapPosition destinationPosition, SharedLocation sharedLocation) {
        persistType(context, ResultCodeType.WAY_FINDING_TYPE.ordinal());
        SharedPreferences preferences = editionPreference(context, ResultCodeType.WAY_FINDING_TYPE.name());
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(START_POSITION_NAME, originPosition.getPositionName());
        editor.putString(START_FLOORPLAN_NAME, originPosition.getFloorplanName());
        editor.putFloat(START_X, originPosition.getX());
        editor.putFloat(START_Y, originPosition.getY());
        editor.putString(START_FOREIGN_ID, originPosition.getForeignID());

        editor.putString(DESTINATION_POSITION_NAME, destinationPosition.getPositionName());
        editor.putString(DESTINATION_FLOORPLAN_NAME, destinationPosition.getFloorplanName());
        editor.putFloat(DESTINATION_X, destinationPosition.getX());
        editor.putFloat(DESTINATION_Y, destinationPosition.getY());
        editor.putString(DESTINATION_FOREIGN_ID, destinationPosition.getForeignID());

        if (sharedLocation != null) {
            editor.putString(SHARED_POSITION_NAME, sharedLocation.getPosition().getPositionName());
            editor.putString(SHARED_FLOORPLAN_NAME, sharedLocation.getPosition().getFloorplanName());
            editor.putFloat(SHARED_X, sharedLocation.getPosition().getX());
            editor.putFloat(SHARED_Y, sharedLocation.getPosition().getY());
            editor.putString(SHARED_FOREIGN_ID, sharedLocation.getPosition().getForeignID());
            editor.putString(SHARED_FULL_NAME, sharedLocation.getFullName());
            editor.putString(SHARED_PHOTO, sharedLocation.getPhoto());
            editor.putString(SHARED_PROFILE_URL, sharedLocation.getProfileURL());
        }

        editor.apply();
    }

    /**
     * Used by both save paths to record which kind of result the per-type stores currently hold.
     */
    private void persistType(final Context context, final int type) {
        SharedPreferences preferences = editionPreference(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(RESULT_CODE_TYPE_KEY, type);
        editor.apply();
    }

    @Override
    public void onSearchLocationSelected(MapPosition mapPosition, SharedLocation sharedLocation, boolean userInitiated) {
        // The floor flags are reset before the new one is set, so only the searched position's
        // floor plan reads true afterwards. For example, if a previous search flagged two floor
        // plans, only the new one remains. Doing these two steps in the other order would wipe the
        // new flag.
        if (!userInitiated) {
            saveLocationFinding(mapPosition, sharedLocation);
            resetWayFindingFloor(this.context, ResultCodeType.LOCATION_SEARCH_TYPE);
            saveWayFindingFloor(this.context, mapPosition.getFloorplanName(), ResultCodeType.LOCATION_SEARCH_TYPE);
        }
    }

    /**
     * Uses the same layout as the way-finding save, but writes only the START_* fields for the
     * searched position plus the optional SHARED_* fields, into the LOCATION_SEARCH_TYPE store.
     */
    private void saveLocationFinding(MapPosition mapPosition, SharedLocation sharedLocation) {
        persistType(this.context, ResultCodeType.LOCATION_SEARCH_TYPE.ordinal());
        SharedPreferences preferences = editionPreference(this.context, ResultCodeType.LOCATION_SEARCH_TYPE.name());
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(START_POSITION_NAME, mapPosition.getPositionName());
        editor.putString(START_FLOORPLAN_NAME, mapPosition.getFloorplanName());
        editor.putFloat(START_X, mapPosition.getX());
        editor.putFloat(START_Y, mapPosition.getY());
        editor.putString(START_FOREIGN_ID, mapPosition.getForeignID());

        if (sharedLocation != null) {
            editor.putString(SHARED_POSITION_NAME, sharedLocation.getPosition().getPositionName());
            editor.putString(SHARED_FLOORPLAN_NAME, sharedLocation.getPosition().getFloorplanName());
            editor.putFloat(SHARED_X, sharedLocation.getPosition().getX());
            editor.putFloat(SHARED_Y, sharedLocation.getPosition().getY());
            editor.putString(SHARED_FOREIGN_ID, sharedLocation.getPosition().getForeignID());
            editor.putString(SHARED_FULL_NAME, sharedLocation.getFullName());
            editor.putString(SHARED_PHOTO, sharedLocation.getPhoto());
            editor.putString(SHARED_PROFILE_URL, sharedLocation.getProfileURL());
        }

        editor.apply();
    }

    /**
     * Clears everything resetData covers, which means the stored data for both result kinds and
     * not only the search data.
     */
    @Override
    public void onSearchLocationCleared() {
        resetData(this.context);
    }
}
