package com.quick.core.util.common;

import android.content.Context;
import android.content.pm.PackageInfo;

/** Facts about the running app. */
public class RuntimeUtil {

    /** Null when the package manager doesn't know this package. */
    public static PackageInfo getPackageInfo(Context context) {
        return ConstUtil.getPackageInfo(context);
    }

    public static String getVersionName(Context context) {
        PackageInfo pi = getPackageInfo(context);
        return pi == null ? "" : pi.versionName;
    }
}
