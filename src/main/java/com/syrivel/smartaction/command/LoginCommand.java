package com.syrivel.smartaction.command;

import android.content.Context;
import android.os.Bundle;

import com.syrivel.atouch.domain.smartaction.SmartAction;

import java.util.function.Consumer;

/**
 * A step of the login (LoginService's provider, LogoutUtils) run in the context the smart action
 * gets, so the login screen that runs it is the one the login closes.
 */
class LoginCommand implements SmartAction {

    private final Consumer<Context> step;

    LoginCommand(Consumer<Context> step) {
        this.step = step;
    }

    @Override
    public void execute(Context context) {
        execute(context, Bundle.EMPTY);
    }

    @Override
    public void execute(Context context, Bundle extras) {
        step.accept(context);
    }
}
