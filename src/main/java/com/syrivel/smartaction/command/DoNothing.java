package com.syrivel.smartaction.command;

import android.content.Context;
import android.os.Bundle;

import com.syrivel.atouch.domain.smartaction.SmartAction;

/**
 * For links and buttons that must not act.
 */
class DoNothing implements SmartAction {

    @Override
    public void execute(Context context) {
    }

    @Override
    public void execute(Context context, Bundle extras) {
    }
}
