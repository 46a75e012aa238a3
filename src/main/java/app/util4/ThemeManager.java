package app.util4;

import android.content.Context;
import android.content.res.Resources;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * 主题管理
 */

public class ThemeManager {
    public enum ThemeMode {
        DAY, NIGHT
    }

    public interface ThemeListener {
        void onThemeChanged(ThemeMode mode);
    }

    private static ThemeMode currentMode = ThemeMode.DAY;
    private static final List<ThemeListener> listeners = new LinkedList<>();

    /** Night resource ids per resource type, keyed by entry name + "_night". */
    private static final HashMap<String, HashMap<String, Integer>> nightIdCache = new HashMap<>();

    public static ThemeMode getMode() {
        return currentMode;
    }

    /**
     * Listeners are notified in registration order even when the mode is unchanged. Adding or
     * removing a listener inside the callback breaks the LinkedList iteration.
     */
    public static void setMode(ThemeMode mode) {
        currentMode = mode;
        if (listeners.size() > 0) {
            for (ThemeListener listener : listeners) {
                listener.onThemeChanged(mode);
            }
        }
    }

    public static void addListener(ThemeListener listener) {
        // Duplicates, as judged by equals, are ignored.
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public static void removeListener(ThemeListener listener) {
        listeners.remove(listener);
    }

    /**
     * use getThemedResId(context, resId) if you want to get correct resource id according on
     * the current mode ({@link #getMode()})
     *
     * @param resId   original resource id which returned by getResources()
     * @param context android context from app context or activity context
     * @return night mode resId or resId when day mode
     */
    public static int getThemedResId(Context context, int resId) {
        if (getMode() == ThemeMode.DAY) {
            return resId;
        }
        String key = context.getResources().getResourceEntryName(resId);
        String type = context.getResources().getResourceTypeName(resId);
        HashMap<String, Integer> map = nightIdCache.get(type);
        if (map == null) map = new HashMap<>();
        Integer nightId = map.get(key + "_night");
        if (nightId != null) return nightId != 0 ? nightId : resId;
        try {
            nightId = context.getResources().getIdentifier(
                    key + "_night",
                    type,
                    context.getPackageName());
            map.put(key + "_night", nightId);
            nightIdCache.put(type, map);
            return nightId != 0 ? nightId : resId;
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }

}
