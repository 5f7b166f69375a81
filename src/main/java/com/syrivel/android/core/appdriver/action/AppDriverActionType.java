package com.syrivel.android.core.appdriver.action;

import com.syrivel.android.core.appdriver.action.impl.ScanQRCodeAction;

/**
 * The app-driver actions by name. Every other name is a smart action (SMART_ACTION).
 */
public enum AppDriverActionType {
    SCAN_QR_CODE(ScanQRCodeAction.QR_CODE_TARGET_ACTION_TOKEN),
    VALIDATE_HERE_AND_NOW_BOOTH_AND_REDIRECT("validateHereAndNowBoothAndRedirect"),
    SMART_ACTION(null);

    private final String actionName;

    AppDriverActionType(String actionName) {
        this.actionName = actionName;
    }

    /**
     * Ignores case; null for a null name.
     */
    public static AppDriverActionType actionFromString(String actionName) {
        if (actionName == null) {
            return null;
        }
        for (AppDriverActionType type : values()) {
            if (actionName.equalsIgnoreCase(type.actionName)) {
                return type;
            }
        }
        return SMART_ACTION;
    }
}
