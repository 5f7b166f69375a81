package com.syrivel.atouch.infrastructure.android.factory;

import android.content.Context;
import android.util.DisplayMetrics;

public class DisplayContextProviderFactory {

    /**
     * The size and density of the screen the context draws on, for the image providers to pick
     * the image that fits it.
     */
    public DisplayMetrics createScreenContext(Context context) {
        return context.getResources().getDisplayMetrics();
    }
}
