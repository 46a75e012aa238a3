package device;

import android.os.Build;

/**
 * Facts about the phone the app runs on.
 */
public class DeviceUtil {

    /** A Huawei (or Honor) phone, by its maker or brand. */
    public static boolean isHuaWei() {
        return "huawei".equalsIgnoreCase(Build.MANUFACTURER) || "huawei".equalsIgnoreCase(Build.BRAND)
                || "honor".equalsIgnoreCase(Build.BRAND);
    }
}
