/*
 * Builds the map screen's dialogs unshown; callers call show() and get the user's answers through
 * the handlers passed in.
 */
package com.syrivel.domain.map.builder;

import com.syrivel.domain.map.dialog.Dialog;
import com.syrivel.domain.map.dialog.ProgressDialog;
import com.syrivel.domain.map.dialog.result.DismissDialogHandler;
import com.syrivel.domain.map.dialog.result.OkCancelDialogHandler;

/**
 * The dialogs of the map screen.
 */
public interface MapDialogBuilder {

    Dialog createShowMapInfoDialog();

    Dialog createLayerSelectionDialog();

    Dialog createSwitchMapDialog();

    Dialog createViewExhibitorDialog(int exhibitorID);

    ProgressDialog createRetrieveLocationProgressDialog(DismissDialogHandler dismissDialogHandler);

    /**
     * On OK the browsing presenter starts the smart route with its booths; on cancel it does
     * nothing.
     */
    Dialog createSmartRouteInstructionAlert(OkCancelDialogHandler dialogHandler);
}
