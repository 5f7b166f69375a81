package com.syrivel.domain.map.dialog.result;

/**
 * Told when the user dismisses a dialog (back, or a tap outside).
 */
public interface DismissDialogHandler {

    void onDismiss();
}
