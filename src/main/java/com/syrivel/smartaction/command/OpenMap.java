/*
 * Opens the map at the floor plan stored under "GEOLOCATION_COORDINATE_FLOORPLAN" in the edition
 * preferences. When that value is missing or empty, it does nothing and gives no feedback.
 * Otherwise it first sends an OPEN_MAP_TO_USER_LOCATION statistic with the floor plan ID, then
 * starts the map activity. Extras are ignored.
 */
package com.syrivel.smartaction.command;

import android.content.Context;
import android.os.Bundle;

import com.syrivel.android.core.container.ContainerPreferencesKt;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.atouch.domain.smartaction.SmartAction;
import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender;
import com.syrivel.infrastructure.android.intent.MapIntentFactory;
import com.syrivel.infrastructure.android.service.data.EventStatType;

class OpenMap implements SmartAction {

    @Override
    public void execute(Context context) {
        execute(context, Bundle.EMPTY);
    }

    @Override
    public void execute(Context context, Bundle extras) {
        String floorPlanId = ContainerPreferencesKt.editionPreference(context)
                .getString("GEOLOCATION_COORDINATE_FLOORPLAN", "");
        if (StringUtils.isNotNullAndNotEmpty(floorPlanId)){
            StatisticSender.send(context, EventStatType.OPEN_MAP_TO_USER_LOCATION, "floorPlanId", floorPlanId);
            context.startActivity(MapIntentFactory.buildGoToMapIntent(context, floorPlanId));
        }
    }

}
