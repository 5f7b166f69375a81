/*
 * Answers a location request. It reads the target user's ID from the TargetUserID extra, the same
 * key ShareLocationBroadcastReceiver sets on its REQUEST_LOCATION intent. It builds a MapPosition
 * from the stored geolocation, labelled with the localized map_wayfinding_my_position_button text,
 * and hands both to ShareLocationAsyncTask, which sends it and toasts the outcome.
 */
package com.syrivel.android.peoplefinder.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.syrivel.android.core.container.ContainerResources;
import com.syrivel.android.peoplefinder.task.ShareLocationAsyncTask;
import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.coordinate.MapPositionPersistentStorage;

public class RequestLocationBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {
        final String targetUserID = intent.getStringExtra("TargetUserID");

        GeolocationPosition geolocationPosition = MapPositionPersistentStorage.load(context);
        MapPosition mapPosition = MapPosition.newPosition(
                geolocationPosition.getX(),
                geolocationPosition.getY(),
                geolocationPosition.getFloorplan(),
                ContainerResources.getLocalizedString(context, "map_wayfinding_my_position_button")
        );

        new ShareLocationAsyncTask(context, mapPosition).execute(targetUserID);
    }
}
