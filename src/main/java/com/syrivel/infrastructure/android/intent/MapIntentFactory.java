package com.syrivel.infrastructure.android.intent;

import android.content.Context;
import android.content.Intent;

import com.syrivel.android.R;
import com.syrivel.android.map.FloorPlanActivity;

/**
 * Intents that open the floor plan map. Extras FloorPlanActivityIntentParser reads may be added:
 * "PAGE_KEY" (the map page, for its title), "targetParameterValue" or "ROUTE_TO_BOOTH" (a booth's
 * foreign id to open), "ROUTE_TO_SHARED_LOCATION" (a shared location's id).
 */
public class MapIntentFactory {

    /**
     * Opens the map on a floor (floor plan foreign id; empty for the first floor), from any context.
     */
    public static Intent buildGoToMapIntent(Context context, String floorPlanId) {
        return new Intent(context, FloorPlanActivity.class)
                .putExtra("FLOORPLAN_NAME", floorPlanId)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /**
     * The broadcast of the app's navigation that opens the page listing the maps (one per hall).
     */
    public static Intent buildGoToMapListBroadcastIntent(Context context) {
        return NavigationIntentFactory.buildGoToPageAndTabIntent(context, context.getString(R.string.map_list_page_id), null, null);
    }
}
