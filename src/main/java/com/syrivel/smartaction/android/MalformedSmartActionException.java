package com.syrivel.smartaction.android;

import android.content.Intent;

/**
 * A smart action that cannot be read: no data, no "&lt;scheme&gt;://&lt;action&gt;" form, or an action
 * that SmartActionType does not know.
 */
public class MalformedSmartActionException extends RuntimeException {

    public MalformedSmartActionException(Intent intent) {
        super("Smart action intent without data: " + intent);
    }

    public MalformedSmartActionException(String smartAction) {
        super("Malformed smart action: " + smartAction);
    }
}
