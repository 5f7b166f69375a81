/*
 * Turns a way-finding activity result into a way-finding selection event on the map bus. handle
 * reads a name, foreign ID, photo URL and profile URL from the intent extras for both the origin
 * and the destination, and wraps each set in a PositionResolver. It resolves the origin first,
 * resolves the destination only inside the origin's callback, and then pushes
 * newOnWayFindingSelected with both positions. Each PositionResolver takes its position from one
 * of three sources: the stored current position, a geozone lookup, or a user-data query for a
 * shared contact location.
 */
package com.syrivel.infrastructure.android.view.map.handler;

import android.content.Context;
import android.content.Intent;

import com.syrivel.android.core.container.ContainerResources;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.atouch.domain.geolocalization.peoplefinder.SharedLocationUtils;
import com.syrivel.common.event.EventBus;
import com.syrivel.domain.entity.SharedLocation;
import com.syrivel.domain.entity.userdata.SharedLocationData;
import com.syrivel.domain.entity.userdata.annotation.DataField;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.coordinate.MapPositionPersistentStorage;
import com.syrivel.domain.map.event.EventFactory;
import com.syrivel.domain.map.utils.MapPositionResolver;
import com.syrivel.infrastructure.android.dataprovider.UserDataProvider;
import com.syrivel.infrastructure.android.dataprovider.query.UserDataQuery;

public class WayFindingIntentResultHandler implements IntentResultHandler {
    private Context context;
    private Intent data;

    /**
     * Package-private, so only code in this package can create it. The intent is kept and read
     * only when handle runs.
     */
    WayFindingIntentResultHandler(Context context, Intent data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public void handle(final EventBus eventBus, final EventFactory eventFactory) {

        String startLabelName = data.getStringExtra("ORIGIN_NAME");
        final String startForeignID = data.getStringExtra("ORIGIN_FOREIGN_ID");
        String startPhotoUrl = data.getStringExtra("ORIGIN_SHARED_LOCATION_PHOTO");
        String startProfileUrl = data.getStringExtra("ORIGIN_SHARED_PROFILE_URL");

        String destLabelName = data.getStringExtra("DESTINATION_NAME");
        final String destForeignID = data.getStringExtra("DESTINATION_FOREIGN_ID");

        String destPhotoUrl = data.getStringExtra("DESTINATION_SHARED_LOCATION_PHOTO");
        String destProfileUrl = data.getStringExtra("DESTINATION_SHARED_PROFILE_URL");

        //context resolution
        final PositionResolver startResolver;
        final PositionResolver destinationPositionResolver;

        // One MapPositionResolver instance serves both ends of the route.
        MapPositionResolver mapPositionResolver = new MapPositionResolver(context);
        startResolver = new PositionResolver(context, mapPositionResolver, startLabelName, startForeignID, startProfileUrl, startPhotoUrl);
        destinationPositionResolver = new PositionResolver(context, mapPositionResolver, destLabelName, destForeignID, destProfileUrl, destPhotoUrl);

        // Because the destination is resolved inside the start callback, the push waits for both
        // ends, and it never happens if either side does not call back. Example: the start label
        // equals the my-position caption and the destination has a profile URL. The start yields
        // the stored position with a null SharedLocation. The destination yields the queried
        // position and its own SharedLocation, and that SharedLocation is the one pushed.
        startResolver.process(context, new PositionResolver.ResolverResult() {
            @Override
            public void onResult(final MapPosition start, final SharedLocation startShareLocation) {

                destinationPositionResolver.process(context, new PositionResolver.ResolverResult() {
                    @Override
                    public void onResult(MapPosition end, SharedLocation destReal) {

                        // fall back to the start shared location when the destination has none
                        SharedLocation destFinal = destReal != null ? destReal : startShareLocation;

                        //and push to the parent component
                        eventBus.push(eventFactory.newOnWayFindingSelected(start, end, destFinal, false));
                    }
                });
            }
        });
    }

    /**
     * Resolves one end of the route to a MapPosition, plus a SharedLocation for contacts only, and
     * hands both to ResolverResult.
     */
    private static class PositionResolver {
        private Context context;
        private String labelName;
        private String foreignID;
        private String photoName;
        private String profileURL;
        private MapPositionResolver positionResolver;

        public PositionResolver(Context context, MapPositionResolver positionResolver, String labelName, String foreignID, String profileURL, String photoName) {
            this.context = context;
            this.positionResolver = positionResolver;

            this.labelName = labelName;
            this.foreignID = foreignID;
            this.profileURL = profileURL;
            this.photoName = photoName;
        }

        /**
         * labelName must be non-null, because equals is called on it. It is compared with the
         * localized my-position caption, so a match depends on the current locale's string. A
         * match returns the stored map position. A null or empty profile URL means a local point
         * looked up by foreign ID and label. Anything else is treated as a contact queried by ID.
         */
        void process(Context context, ResolverResult resultCall) {

            if (labelName.equals(ContainerResources.getLocalizedString(context, "map_wayfinding_my_position_button"))) {
                MapPosition mapPosition = MapPositionPersistentStorage.loadAsMapPosition(context);
                resultCall.onResult(mapPosition, null);
            } else {
                //local poi
                if (StringUtils.isNullOrEmpty(profileURL)) {
                    MapPosition mapPosition = positionResolver.newPositionFromGeozone(foreignID, labelName);
                    resultCall.onResult(mapPosition, null);
                }
                //it's a contact, so try to resolve in userdata and stuff ...
                else {
                    // In this branch resultCall is invoked from the query's success callback
                    // rather than directly.
                    UserDataQuery.newQuery(context)
                            .filter(DataField.ColumnType.ID, foreignID)
                            .execute(
                                    createResultStrategy(labelName, photoName, profileURL, resultCall),
                                    SharedLocationData.FACTORY
                            );
                }
            }


        }

        /**
         * The label passed as geoZoneName becomes the SharedLocation's name, alongside the photo
         * and profile URLs from the intent. The position comes from converting the returned
         * SharedLocationData.
         */
        private UserDataProvider.ResultStrategy createResultStrategy(final String geoZoneName, final String photoName, final String profileURL, final ResolverResult resultCall) {
            return new UserDataProvider.ResultStrategy<SharedLocationData>() {
                @Override
                public void onSuccess(SharedLocationData data) {
                    MapPosition mapPosition = SharedLocationUtils.newFactory().newConverter(context).fromData(data);

                    SharedLocation sharedLocation = new SharedLocation(mapPosition, geoZoneName, photoName, profileURL);
                    resultCall.onResult(mapPosition, sharedLocation);
                }

                // With this empty body a failed query never calls resultCall, so handle pushes no
                // way-finding event.
                @Override
                public void onFail() {
                }
            };
        }

        /**
         * sharedLocation is null for the my-position and local-point cases, and set only for
         * contacts.
         */
        interface ResolverResult {
            void onResult(MapPosition resolvedData, SharedLocation sharedLocation);
        }
    }
}
