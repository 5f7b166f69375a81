/*
 * Bridges device geolocation to the map's own event bus. Location changes and losses arrive as
 * @Subscribe callbacks through BaseEventBus. They are written to MapPositionPersistentStorage and
 * then re-sent as map events on the EventBus given to listenTo. A location request from the map
 * runs CurrentUserPositionProvider, which ends in one of three ways: the chosen position is stored
 * and announced, a failure toast is shown, or a cancel event is pushed. The component needs
 * listenTo to get a real bus, and it needs onResume before location callbacks can reach it.
 */
package com.syrivel.infrastructure.android.view.map.geolocation;

import android.content.Context;
import android.text.TextUtils;

import com.syrivel.android.core.container.ContainerResources;
import com.syrivel.atouch.domain.geolocalization.CurrentUserPositionProvider;
import com.syrivel.atouch.domain.geolocalization.GeolocationConstants;
import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocationChanged;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocationLost;
import com.syrivel.common.event.EventBus;
import com.syrivel.domain.map.coordinate.MapPositionPersistentStorage;
import com.syrivel.domain.map.event.EventFactory;
import com.syrivel.domain.map.factory.OnLocationRequestedEvent;
import com.syrivel.domain.map.listener.LocationRequestedListener;
import com.syrivel.infrastructure.android.utils.NullEventBus;
import com.syrivel.infrastructure.android.view.Toaster;
import com.syrivel.infrastructure.android.view.map.event.OnPauseEvent;
import com.syrivel.infrastructure.android.view.map.event.OnResumeEvent;
import com.syrivel.infrastructure.android.view.map.listener.OnPauseResumeListener;
import com.squareup.otto.Subscribe;

public class MapGLGeolocationComponent implements OnPauseResumeListener, LocationRequestedListener {
    private final Context context;
    private final EventFactory eventFactory;
    /**
     * Not final because listenTo replaces it. Until then every push goes to the NullEventBus set
     * in the constructor, so the field is never null.
     */
    private EventBus eventBus;

    public MapGLGeolocationComponent(Context context, EventFactory eventFactory) {
        this.context = context;
        this.eventFactory = eventFactory;

        this.eventBus = new NullEventBus();
    }


    @Override
    public void listenTo(EventBus eventBus) {
        this.eventBus = eventBus;

        // These registrations let the map bus deliver pause, resume and location-request events to
        // this component.
        eventBus.register(OnPauseEvent.class, this);
        eventBus.register(OnResumeEvent.class, this);

        eventBus.register(OnLocationRequestedEvent.class, this);
    }

    @Override
    public void onPause() {
        // Dropping the BaseEventBus registration keeps the two @Subscribe handlers below from
        // being called while paused; onResume registers again.
        BaseEventBus.unregister(this);
    }

    @Override
    public void onResume(Context context) {
        BaseEventBus.register(this);
    }

    @Subscribe
    public void onLocationChangedEvent(OnLocationChanged locationChanged) {

        // Storage is written before the event is pushed, so when subscribers run, the stored
        // geolocated position already matches the event.
        GeolocationPosition newPosition = locationChanged.getPosition();

        //save the new geolocated position
        MapPositionPersistentStorage.saveGeolocated(context, newPosition);

        //notify all subscribers of the new position
        eventBus.push(eventFactory.newUserPositionChangedEvent(newPosition));
    }

    @Subscribe
    public void onLocationLostEvent(OnLocationLost locationLost) {
        // Nothing is saved or pushed when the stored type is I_AM_HERE, so listeners hear of a
        // loss only for other position types.
        GeolocationPosition newPosition = locationLost.getPosition();

        //if the position type is "I am here", keep it
        if (MapPositionPersistentStorage.getType(context) != GeolocationConstants.PositionType.I_AM_HERE) {
            //otherwise, set it to last known
            MapPositionPersistentStorage.saveLastKnown(context, newPosition);

            //and send the notifications
            eventBus.push(eventFactory.newUserPositionLostEvent(newPosition, true, false));
        }
    }

    private void receiveLocation(GeolocationPosition position) {
        // A selected position is always announced as centred and not tracked.
        boolean shouldCenter = true;
        boolean shouldTrack = false;
        // A position without a floorplan is neither stored nor announced; the user only sees the
        // localized failure toast.
        if (!TextUtils.isEmpty(position.getFloorplan())) {
            //saves for later use
            MapPositionPersistentStorage.saveIAmHere(context, position);

            //then notify
            eventBus.push(eventFactory.newUserPositionSelectedEvent(position, shouldCenter, shouldTrack));

        } else {
            Toaster.newFailedMessage(context,
                    ContainerResources.getLocalizedString(context, "no_geozone_points_in_database"))
                    .show();
        }
    }

    @Override
    public void onRequestLocation() {
        // A result goes through receiveLocation. A cancel goes straight out as a canceled event on
        // whatever eventBus the field holds when the callback runs.
        CurrentUserPositionProvider.resolve(context, new CurrentUserPositionProvider.MapPositionListener() {
            @Override
            public void onResult(GeolocationPosition position) {
                receiveLocation(position);
            }

            @Override
            public void onCancel() {
                eventBus.push(eventFactory.newUserPositionCanceledEvent());
            }
        });
    }
}
