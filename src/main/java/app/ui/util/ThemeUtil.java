/*
 * Stateless static helpers. They read the current Configuration and Theme, set a colour's alpha
 * and hide the soft keyboard.
 */
package app.ui.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.graphics.ColorUtils;

/**
 * Theme, colour and orientation helpers of the reader screens.
 */
public class ThemeUtil {

    /**
     * alpha must lie in 0 to 255; e.g. 0xFF112233 with 128 gives 0x80112233.
     */
    public static int withAlpha(int color, int alpha) {
        return ColorUtils.setAlphaComponent(color, alpha);
    }

    public static boolean isDarkMode(Context context) {
        // Only the night bits of uiMode are compared, so other mode bits do not matter, and an
        // undefined night mode counts as not dark.
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /** The resource id the theme gives the attribute, or 0 where it gives none. */
    public static int resolveThemeResourceId(Resources.Theme theme, int attr) {
        TypedValue value = new TypedValue();
        // With resolveRefs true a reference is followed to its final value before resourceId is
        // read.
        return theme.resolveAttribute(attr, value, true) ? value.resourceId : 0;
    }

    public static void hideSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Flags 0 asks for no special hiding behaviour; the window comes from the view's
            // token.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
