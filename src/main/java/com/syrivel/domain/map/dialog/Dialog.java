/*
 * A map screen dialog, built unshown and displayed by show().
 */
package com.syrivel.domain.map.dialog;

public interface Dialog {

    void show();
}
