/*
 * Told which button, OK or cancel, closed a dialog.
 */
package com.syrivel.domain.map.dialog.result;

public interface OkCancelDialogHandler {

    void onOk();

    void onCancel();
}
