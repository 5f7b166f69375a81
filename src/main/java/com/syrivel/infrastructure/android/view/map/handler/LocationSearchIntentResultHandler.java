/*
 * Reads the extras that were returned and pushes at most one OnSearchLocationSelectedEvent on the
 * bus. Without a profile URL, the position is resolved from the geozone id and name, and the event
 * is pushed at once. With a profile URL, the id is used to query user data; the event is pushed
 * from the query's success callback, carrying a SharedLocation built from the converted position,
 * the name, the photo extra and the URL. A failed query pushes nothing.
 */
package com.syrivel.infrastructure.android.view.map.handler;

import android.content.Context;
import android.content.Intent;

import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.atouch.domain.geolocalization.peoplefinder.SharedLocationUtils;
import com.syrivel.common.event.EventBus;
import com.syrivel.domain.entity.SharedLocation;
import com.syrivel.domain.entity.userdata.SharedLocationData;
import com.syrivel.domain.entity.userdata.annotation.DataField;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.event.EventFactory;
import com.syrivel.domain.map.event.OnSearchLocationSelectedEvent;
import com.syrivel.domain.map.utils.MapPositionResolver;
import com.syrivel.infrastructure.android.dataprovider.UserDataProvider;
import com.syrivel.infrastructure.android.dataprovider.query.UserDataQuery;

/**
 * The place picked in LocationSearchActivity ("GEOZONE_NAME", "GEOZONE_FOREIGN_ID") becomes the
 * map's searched location (saved as the last finding). A person's shared location comes with its
 * profile URL and photo; its position is the user-data row's (nothing is shown when it is gone).
 */
class LocationSearchIntentResultHandler implements IntentResultHandler {
    private final Context context;
    private final Intent data;

    LocationSearchIntentResultHandler(Context context, Intent data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public void handle(final EventBus eventBus, EventFactory eventFactory) {
        // Final because the asynchronous callback below reads it.
        final String name = data.getStringExtra("GEOZONE_NAME");
        String foreignID = data.getStringExtra("GEOZONE_FOREIGN_ID");
        final String profileURL = data.getStringExtra("SHARED_PROFILE_URL");
        // Null and empty both take the geozone path, so an empty profile URL counts as no shared
        // location.
        if (StringUtils.isNullOrEmpty(profileURL)) {
            // No shared person for a plain place, so the second argument is null; the false flag
            // is the same as on the shared path.
            eventBus.push(new OnSearchLocationSelectedEvent(new MapPositionResolver(context).newPositionFromGeozone(foreignID, name), null, false));
            return;
        }
        UserDataQuery.newQuery(context)
                .filter(DataField.ColumnType.ID, foreignID)
                .execute(new UserDataProvider.ResultStrategy<SharedLocationData>() {
                    @Override
                    public void onSuccess(SharedLocationData location) {
                        // The position comes from the stored row, not from the intent, so the
                        // shared location's place is whatever the user data holds.
                        MapPosition position = SharedLocationUtils.newFactory().newConverter(context).fromData(location);
                        SharedLocation sharedLocation = new SharedLocation(position, name, data.getStringExtra("SHARED_LOCATION_PHOTO"), profileURL);
                        eventBus.push(new OnSearchLocationSelectedEvent(position, sharedLocation, false));
                    }

                    @Override
                    public void onFail() {
                    }
                }, SharedLocationData.FACTORY);
    }
}
