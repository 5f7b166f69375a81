/*
 * Shows a Dialog whose content is a LayersListView over the given layers, with a localized title.
 * Checkbox changes in the list reach the supplied listener while the dialog is shown.
 */
package com.syrivel.infrastructure.android.view.map.layer;

import android.app.Dialog;
import android.content.Context;

import com.syrivel.android.core.container.ContainerResources;

import java.util.List;

public class LayersFilterDialog {

    public static void showDialog(Context context, List<Layer> layers, LayersListView.LayersChangedListener listener) {
        // custom dialog
        final Dialog dialog = new Dialog(context);
        LayersListView layersListView = new LayersListView(context);
        layersListView.setListener(listener);
        layersListView.setLayers(layers);
        dialog.setContentView(layersListView);


        dialog.setTitle(ContainerResources.getLocalizedString(context, "layers_selection_dialog_caption"));

        dialog.show();
    }
}
