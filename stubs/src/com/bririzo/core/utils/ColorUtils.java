package com.bririzo.core.utils;

import android.graphics.Color;

/**
 * Stand-in for the PDF SDK's ColorUtils (outside code, not in this tree): converts between colour ints and 0..1 RGB float arrays
 */
public class ColorUtils {
    public static float[] toFloatArray(int color) {
        return new float[]{Color.red(color) / 255f, Color.green(color) / 255f, Color.blue(color) / 255f};
    }

    public static int parseColor(float[] rgb) {
        if (rgb == null || rgb.length < 3) {
            return Color.TRANSPARENT;
        }
        return Color.rgb(Math.round(rgb[0] * 255), Math.round(rgb[1] * 255), Math.round(rgb[2] * 255));
    }
}
