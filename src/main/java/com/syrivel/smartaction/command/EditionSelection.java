/*
 * Starts EditionSelectionActivity. The one-argument form delegates with an empty bundle, and the
 * extras are never used.
 */
package com.syrivel.smartaction.command;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.syrivel.atouch.domain.smartaction.SmartAction;
import com.syrivel.infrastructure.android.activity.EditionSelectionActivity;

public class EditionSelection implements SmartAction {

    @Override
    public void execute(Context context) {
        execute(context, Bundle.EMPTY);
    }

    @Override
    public void execute(Context context, Bundle extras) {
        Intent i = new Intent(context, EditionSelectionActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is required because the context may be a non-activity context,
        // from which Android refuses to start an activity without it.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }
}
