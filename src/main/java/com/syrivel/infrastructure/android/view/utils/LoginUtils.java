package com.syrivel.infrastructure.android.view.utils;

import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.infrastructure.android.application.event.OnLoginEvent;

public class LoginUtils {

    /**
     * Tells the views that show the login state (login bar, login pages) that a login flow ended.
     */
    public static void postLoginEvent() {
        BaseEventBus.post(new OnLoginEvent());
    }
}
