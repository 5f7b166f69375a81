package com.syrivel.atouch.domain.smartaction;

import android.content.Context;
import android.os.Bundle;

/**
 * One action of a smart action URL, built by a SmartActionFactory. The extras are handed on to the
 * intent the action starts, where it starts one.
 */
public interface SmartAction {

    void execute(Context context);

    void execute(Context context, Bundle extras);
}
