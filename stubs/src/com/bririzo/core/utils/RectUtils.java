package com.bririzo.core.utils;

import android.graphics.RectF;

/**
 * Stand-in for the PDF SDK's RectUtils (outside code, not in this tree): rect comparison
 */
public class RectUtils {
    /** True when both rects have the same edges after rounding to whole points. */
    public static boolean compareInteger(RectF a, RectF b) {
        return Math.round(a.left) == Math.round(b.left) && Math.round(a.top) == Math.round(b.top)
                && Math.round(a.right) == Math.round(b.right) && Math.round(a.bottom) == Math.round(b.bottom);
    }
}
