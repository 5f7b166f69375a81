/*
 * Shows its message as a long toast, URL-decoding it on every run, e.g. "Hi%20there" shows as "Hi
 * there"; the extras are ignored.
 */
package com.syrivel.smartaction.command;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.syrivel.atouch.domain.smartaction.SmartAction;

/**
 * Parameters : the message, URL-encoded
 */
class ShowToast implements SmartAction {

    private final String message;

    ShowToast(String message) {
        this.message = message;
    }

    @Override
    public void execute(Context context) {
        Toast.makeText(context, Uri.decode(message), Toast.LENGTH_LONG).show();
    }

    @Override
    public void execute(Context context, Bundle extras) {
        execute(context);
    }
}
