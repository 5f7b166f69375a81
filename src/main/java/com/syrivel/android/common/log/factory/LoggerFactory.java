/*
 * Makes per-object logcat loggers tagged with the simple name of the object's runtime class.
 */
package com.syrivel.android.common.log.factory;

import com.syrivel.android.common.log.AndroidClientLogger;
import com.syrivel.common.log.Logger;

public class LoggerFactory {

    public Logger createLoggerFor(Object source) {
        return new AndroidClientLogger(source.getClass());
    }
}
