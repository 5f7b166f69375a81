/*
 * Delegates building the intent entirely to NavigationIntentFactory. Both execute forms ignore the
 * extras.
 */
package com.syrivel.smartaction.command;

import android.content.Context;
import android.os.Bundle;

import com.syrivel.atouch.domain.smartaction.SmartAction;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;

/**
 * Opens the Edition Selection page.
 */
class GoToEditionSelection implements SmartAction {

    @Override
    public void execute(Context context) {
        execute(context, Bundle.EMPTY);
    }

    @Override
    public void execute(Context context, Bundle extras) {
        // Any launch flags come from the factory's intent, since none are added here.
        context.startActivity(NavigationIntentFactory.buildEditionSelectionActivityIntent(context));
    }

}
