package com.syrivel.domain.map.dialog;

/**
 * A dialog shown while something is on its way; dismissed by its owner when it arrives.
 */
public interface ProgressDialog extends Dialog {

    void dismiss();
}
