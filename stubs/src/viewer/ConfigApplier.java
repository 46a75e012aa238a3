package viewer;

import android.content.Context;
import androidx.core.content.ContextCompat;
import app.common.prefs.ConfigPreferences;
import cn.dorvebex.guideline.android.R;
import config.PdfConfiguration;

/**
 * Stand-in for the PDF SDK tools' configuration applier (outside code, not in this tree): picks the reader theme from the stored reading background and applies the configuration
 */
public class ConfigApplier {
    private static final ConfigApplier INSTANCE = new ConfigApplier();

    public static ConfigApplier getInstance() {
        return INSTANCE;
    }

    /** The dark theme when the stored reading background is the dark one, else the light theme. */
    public int getThemeId(Context context, PdfConfiguration configuration) {
        int dark = ContextCompat.getColor(context, R.color.tools_themes_dark);
        int background = ConfigPreferences.userSetting.getInt("user_setting_compdf_content_theme", ContextCompat.getColor(context, R.color.tools_themes_light));
        return background == dark ? R.style.BririZo_Theme_Dark : R.style.BririZo_Theme_Light;
    }

    public void apply(Object fragment, PdfConfiguration configuration) {
    }
}
