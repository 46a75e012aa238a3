package cn.dorvebex.android.common.base;

import android.view.WindowManager;

/**
 * Cut-out Access Tool Class
 *
 */
public final class CutoutModeHelper {

    /**
     * Sets the display cutout mode on the given window attributes.
     */
    public static void setDisplayCutoutMode(WindowManager.LayoutParams params, int layoutInDisplayCutoutMode) {
        // This field exists only from API 28, so callers must check the SDK level first.
        params.layoutInDisplayCutoutMode = layoutInDisplayCutoutMode;
    }

}
