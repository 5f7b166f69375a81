/*
 * Finishes whatever activity ATouchApplication reports as current, closing that screen. Both
 * execute forms ignore the extras.
 */
package com.syrivel.smartaction.command;

import android.content.Context;
import android.os.Bundle;

import com.syrivel.atouch.domain.smartaction.SmartAction;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;

public class ContinueAsGuest implements SmartAction {

    @Override
    public void execute(Context context) {
        execute(context, Bundle.EMPTY);
    }

    @Override
    public void execute(Context context, Bundle extras) {
        ATouchApplication.getInstance(context).getCurrentActivity().finish();
    }
}
