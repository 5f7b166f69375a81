package com.syrivel.infrastructure.android.view.map.dialog;

import android.content.Context;

import com.syrivel.common.event.EventBus;
import com.syrivel.domain.map.dialog.Dialog;
import com.syrivel.infrastructure.android.view.map.factory.ViewEventFactory;
import com.syrivel.infrastructure.android.view.map.layer.Layer;
import com.syrivel.infrastructure.android.view.map.layer.LayersFilterDialog;
import com.syrivel.infrastructure.android.view.map.layer.LayersListView;

import java.util.List;

/**
 * The layers filter: one row per layer; each toggle reaches the listener at once.
 */
public class LayerSelectionDialog implements Dialog {

    private final Context context;
    private final List<Layer> layers;
    private final LayersListView.LayersChangedListener listener;

    /**
     * The listener pushes the layer's events on the bus; the bus and factory are the map's.
     */
    public LayerSelectionDialog(EventBus eventBus, ViewEventFactory eventFactory, Context context, List<Layer> layers, LayersListView.LayersChangedListener listener) {
        this.context = context;
        this.layers = layers;
        this.listener = listener;
    }

    @Override
    public void show() {
        LayersFilterDialog.showDialog(context, layers, listener);
    }
}
