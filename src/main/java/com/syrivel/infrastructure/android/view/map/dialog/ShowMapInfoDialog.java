/*
 * Shows a cancelable alert whose title and message are looked up by key through ContainerResources
 * each time it opens, with a single OK button.
 */
package com.syrivel.infrastructure.android.view.map.dialog;

import android.content.Context;

import com.syrivel.android.core.container.ContainerResources;
import com.syrivel.atouch.infrastructure.android.DialogBuilderFactory;
import com.syrivel.domain.map.dialog.Dialog;

/**
 * How to read and use the map (the edition's text).
 */
public class ShowMapInfoDialog implements Dialog {

    private final Context context;

    public ShowMapInfoDialog(Context context) {
        this.context = context;
    }

    @Override
    public void show() {
        DialogBuilderFactory.newAlertDialogBuilder(context)
                .setTitle(ContainerResources.getLocalizedString(context, "map_info_dialog_title"))
                .setMessage(ContainerResources.getLocalizedString(context, "map_info_dialog_message"))
                .setCancelable(true)
                .setPositiveButton(android.R.string.ok, null)
                .create().show();
    }
}
