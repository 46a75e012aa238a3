/*
 * Converts dp to pixels: 3dp at density 1.5 is 4.5, plus 0.5 then truncated gives 5.
 */
package com.quick.core.util.device;

import android.content.Context;

public class DensityUtil {

    /** dp to pixels, rounded. */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
