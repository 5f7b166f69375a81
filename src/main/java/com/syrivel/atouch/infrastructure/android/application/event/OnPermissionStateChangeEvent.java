/*
 * An immutable event carrying the new permission state as a plain string, kept unchecked.
 */
package com.syrivel.atouch.infrastructure.android.application.event;

public class OnPermissionStateChangeEvent {
    private final String permissionState;

    public OnPermissionStateChangeEvent(String permissionState) {
        this.permissionState = permissionState;
    }

    public String getPermissionState() {
        return permissionState;
    }
}
