/*
 * Builds the map screen's dialogs for the domain MapDialogBuilder interface, using the Context and
 * collaborators fixed at construction. Several builders return real views (map info, layer
 * selection, loading, OK/cancel) whose text comes from ContainerResources by key. Others return
 * anonymous Dialog objects whose show() displays nothing and instead pushes an event or navigates.
 * The layer selection dialog keeps each layer's visibility in step with a list of hidden layer
 * type IDs stored in preferences, and pushes a visibility event on the bus for every toggle.
 */
package com.syrivel.infrastructure.android.view.map.builder;

import android.content.Context;
import android.content.Intent;

import com.syrivel.android.core.container.ContainerPreferencesKt;
import com.syrivel.android.core.container.ContainerResources;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.android.gui.LocationSelectionActivity;
import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender;
import com.syrivel.common.event.Event;
import com.syrivel.common.event.EventBus;
import com.syrivel.domain.map.builder.MapDialogBuilder;
import com.syrivel.domain.map.dialog.Dialog;
import com.syrivel.domain.map.dialog.ProgressDialog;
import com.syrivel.domain.map.dialog.result.DismissDialogHandler;
import com.syrivel.domain.map.dialog.result.OkCancelDialogHandler;
import com.syrivel.infrastructure.android.intent.MapIntentFactory;
import com.syrivel.infrastructure.android.service.NavigationService;
import com.syrivel.infrastructure.android.service.data.EventStatType;
import com.syrivel.infrastructure.android.view.map.dialog.LayerSelectionDialog;
import com.syrivel.infrastructure.android.view.map.dialog.LoadingDialog;
import com.syrivel.infrastructure.android.view.map.dialog.OkCancelDialog;
import com.syrivel.infrastructure.android.view.map.dialog.ShowMapInfoDialog;
import com.syrivel.infrastructure.android.view.map.factory.ViewEventFactory;
import com.syrivel.infrastructure.android.view.map.layer.Layer;
import com.syrivel.infrastructure.android.view.map.layer.LayersListView;
import com.syrivel.infrastructure.android.view.map.utils.MetaPointService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang.ArrayUtils;

public class AndroidMapDialogBuilder implements MapDialogBuilder {
    private Context context;
    private EventBus eventBus;
    private ViewEventFactory eventFactory;
    private MetaPointService metaPointService;

    public AndroidMapDialogBuilder(Context context, MetaPointService metaPointService, ViewEventFactory eventFactory, EventBus eventBus) {
        this.context = context;
        this.eventFactory = eventFactory;
        this.eventBus = eventBus;
        this.metaPointService = metaPointService;
    }


    /**
     * Builds an intent that opens LocationSelectionActivity; each extra is put only when its
     * StringUtils check passes, so the activity gets the key only when there is text for it.
     */
    private Intent createSearchBoothDialogIntent(String customHintText, String initialSearchText) {
        Intent intent = new Intent(context, LocationSelectionActivity.class);

        if (StringUtils.isNotNullAndNotEmpty(customHintText)) {
            intent.putExtra("INTENT_KEY_CUSTOM_HINT_TEXT", customHintText);
        }

        if (StringUtils.isAllStringNotNullAndNotEmpty(initialSearchText)) {
            intent.putExtra("INTENT_KEY_DEFAULT_SEARCH", initialSearchText);
        }

        return intent;
    }
    @Override
    public Dialog createShowMapInfoDialog() {
        return new ShowMapInfoDialog(context);
    }

    @Override
    public Dialog createLayerSelectionDialog() {
        // The stored filter list holds the type IDs of the hidden layers, so on first run (empty
        // list) every layer is visible.
        List<Layer> layers = metaPointService.buildMetaPointsLayersList();
        // Example: with a stored list of {3, 7}, a layer whose type ID is 7 starts hidden and one
        // with type ID 4 starts visible.
        Short[] storedHidden = ContainerPreferencesKt.getStoreLayersFilterID(context);
        for (Layer layer : layers) {
            // The type ID is boxed with Short.valueOf so ArrayUtils.contains, which compares by
            // equals, can match the Short elements of the stored array.
            layer.setVisible(!ArrayUtils.contains(storedHidden, Short.valueOf(layer.getTypeID())));
        }

        // The listener runs once per toggle: it first tells the map through the bus, then rewrites
        // the persisted hidden list so the choice survives the dialog.
        return new LayerSelectionDialog(eventBus, eventFactory, context, layers, new LayersListView.LayersChangedListener() {
            @Override
            public void onLayerChange(Layer layer) {
                Event evt;
                if (layer.isVisible()) {
                    evt = eventFactory.createOnMetapointBecameVisibleEvent(layer.getTypeID());
                } else {
                    evt = eventFactory.createOnMetapointBecameInvisibleEvent(layer.getTypeID());
                }
                eventBus.push(evt);

                // The stored list is re-read on every change instead of reusing storedHidden, so
                // successive toggles in one dialog build on each other.
                List layersFilterID = new ArrayList<>(Arrays.asList(ContainerPreferencesKt.getStoreLayersFilterID(context)));
                if (layer.isVisible()) {
                    // Passing a boxed Short makes Java pick List.remove(Object), so the ID is
                    // removed by value and not treated as an index.
                    layersFilterID.remove(Short.valueOf(layer.getTypeID()));
                } else if (!layersFilterID.contains(layer.getTypeID())) {
                    layersFilterID.add(Short.valueOf(layer.getTypeID()));
                }
                // toArray with a Short[] argument yields the Short[] type that storeLayersFilterID
                // takes, so the cast holds.
                Short[] store = (Short[]) layersFilterID.toArray(new Short[0]);
                ContainerPreferencesKt.storeLayersFilterID(context, store);
            }
        });
    }

    @Override
    public Dialog createSwitchMapDialog() {
        // Switching maps opens no window; show() pushes a switch-activity event carrying the
        // map-list broadcast intent, and the bus's listeners do the switch.
        return new Dialog() {
            @Override
            public void show() {
                Event switchActivity = eventFactory.createSwitchActivityEvent(MapIntentFactory.buildGoToMapListBroadcastIntent(context));
                eventBus.push(switchActivity);
            }
        };
    }

    @Override
    public Dialog createViewExhibitorDialog(final int exhibitorID) {
        // show() records the view statistic with the exhibitor ID as text before navigating, so a
        // view is counted even though no dialog appears.
        return new Dialog() {
            @Override
            public void show() {
                StatisticSender.send(context,EventStatType.VIEW_EXHIBITOR_FROM_MAP,"Map",String.valueOf(exhibitorID));
                NavigationService.gotoExhibitor(context,exhibitorID);
            }
        };
    }

    @Override
    public ProgressDialog createRetrieveLocationProgressDialog(DismissDialogHandler dismissDialogHandler) {
        // The dismiss handler is passed to the loading dialog so the caller learns when the
        // location lookup dialog is closed.
        return new LoadingDialog(context,
                ContainerResources.getLocalizedString(context, "geolocation_lookup_dialog_content"),
                dismissDialogHandler);
    }

    @Override
    public Dialog createSmartRouteInstructionAlert(OkCancelDialogHandler dialogHandler) {
        // The caller's handler receives the user's OK or cancel answer to the smart route
        // instruction.
        return new OkCancelDialog(context,
                ContainerResources.getLocalizedString(context, "map_smart_route_instruction_message_title"),
                ContainerResources.getLocalizedString(context, "map_smart_route_instruction_message"),
                dialogHandler);
    }
}
