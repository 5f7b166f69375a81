/*
 * Turns a color string into an Android color int, falling back to grey for null, empty or
 * unparseable input; only the unparseable case is logged.
 */
package com.syrivel.android.core.utils;

import android.graphics.Color;
import android.util.Log;

public class ColorParser {

    public static int parseColor(String color) {
        try {
            if (color != null && !color.equals("")) {
                return Color.parseColor(color);
            }
        } catch (IllegalArgumentException e) {
            Log.e("ColorParser", "Color not found:" + color);
        }

        return Color.parseColor("grey");
    }
}
