package com.syrivel.atouch.plugin.pushnotification.plugin;

import android.content.Context;
import android.os.Bundle;

/**
 * Plugin offered each push message first; true means it handled the message.
 */
public interface PushNotificationPlugin {

    boolean handle(Context context, Bundle data);
}
