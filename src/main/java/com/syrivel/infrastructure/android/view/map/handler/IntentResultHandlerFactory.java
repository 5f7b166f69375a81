package com.syrivel.infrastructure.android.view.map.handler;

import android.content.Context;
import android.content.Intent;

/**
 * The handler of what LocationSearchActivity or WayFindingActivity returned to the map: a route
 * (it names a destination) or a searched place.
 */
public class IntentResultHandlerFactory {

    public static IntentResultHandler newHandler(Context context, Intent data) {
        if (data.hasExtra("DESTINATION_FOREIGN_ID")) {
            return new WayFindingIntentResultHandler(context, data);
        }
        return new LocationSearchIntentResultHandler(context, data);
    }
}
