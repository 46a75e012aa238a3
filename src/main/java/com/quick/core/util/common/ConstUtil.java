/*
 * Holds the package names with their app-name, scene and main-tab constants, maps the running
 * package to an app name and a main action, and checks URLs against two host lists. getAppName and
 * getMainAction each fetch package info for the context and switch on its package name.
 * ifWhitelist and ifWhitelistAjax both use hostOf, which extracts and lowercases the URL host
 * before matching. The host arrays are static and non-final, so any change to them affects every
 * later check.
 */
package com.quick.core.util.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.util.Locale;

/**
 * 放全局的常量
 */
public class ConstUtil {

    /**
     * getAppName and getMainAction match these package names; PAGE_NAME_MEDKB appears in neither
     * switch, so it takes the default branch.
     */
    public static final String PAGE_NAME_DORVEBEX = "cn.dorvebex.android";
    public static final String PAGE_NAME_DM = "cn.dorvebex.cdm.dm";
    public static final String PAGE_NAME_GUIDE = "cn.dorvebex.guideline.android";
    public static final String PAGE_NAME_DRUG = "com.ky.medical.reference";
    public static final String PAGE_NAME_MEDKB = "cn.dorvebex.medkb";

    public static final String SOURCE = "app";
    public static final String SCENE_E_DORVEBEX = "e_dorvebex";
    public static final String SCENE_LCZN = "lczn_app";
    public static final String SCENE_YMT_APP = "ymt_app";
    public static final String SCENE_YMT_SPECIALIZATION = "ymt_specialization";
    public static final String SCENE_DRUG = "yy_app";

    public static final String APP_NAME_DORVEBEX = "dorvebex_android";
    public static final String APP_NAME_DM = "dm_android";
    public static final String APP_NAME_GUIDE = "guide_android";
    public static final String APP_NAME_DRUG = "drug_android";

    public static final String MAIN_ACTION_DORVEBEX = "dorvebex_main_tab";
    public static final String MAIN_ACTION_DM = "dm_main_tab";
    public static final String MAIN_ACTION_GUIDE = "guide_main_tab";
    public static final String MAIN_ACTION_DRUG = "";

    /**
     * Any unlisted package falls back to APP_NAME_DORVEBEX, the same as the dorvebex package itself.
     */
    public static String getAppName(Context context) {
        PackageInfo packageInfo = getPackageInfo(context);
        String appName;

        switch (packageInfo.packageName) {
            case ConstUtil.PAGE_NAME_DM:
                appName = ConstUtil.APP_NAME_DM;
                break;
            case ConstUtil.PAGE_NAME_GUIDE:
                appName = ConstUtil.APP_NAME_GUIDE;
                break;
            case ConstUtil.PAGE_NAME_DRUG:
                appName = ConstUtil.APP_NAME_DRUG;
                break;
            case ConstUtil.PAGE_NAME_DORVEBEX:
            default:
                appName = ConstUtil.APP_NAME_DORVEBEX;
        }

        return appName;
    }

    /**
     * NameNotFoundException is swallowed, so the result is null when the context's package cannot
     * be found.
     */
    public static PackageInfo getPackageInfo(Context context) {
        PackageInfo packageInfo = null;

        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 16384);
        } catch (PackageManager.NameNotFoundException e) {
            // ignore
        }

        return packageInfo;
    }

    /**
     * Unlisted packages fall back to MAIN_ACTION_DORVEBEX, and the drug package yields an empty
     * action.
     */
    public static String getMainAction(Context context) {
        PackageInfo packageInfo = getPackageInfo(context);
        String mainAction;

        switch (packageInfo.packageName) {
            case ConstUtil.PAGE_NAME_DM:
                mainAction = ConstUtil.MAIN_ACTION_DM;
                break;
            case ConstUtil.PAGE_NAME_GUIDE:
                mainAction = ConstUtil.MAIN_ACTION_GUIDE;
                break;
            case ConstUtil.PAGE_NAME_DRUG:
                mainAction = ConstUtil.MAIN_ACTION_DRUG;
                break;
            case ConstUtil.PAGE_NAME_DORVEBEX:
            default:
                mainAction = ConstUtil.MAIN_ACTION_DORVEBEX;
        }

        return mainAction;
    }

    /**
     * Entries are written as //host/ and compared only after every slash is removed, so each must
     * equal the lowercase host exactly; subdomains of these hosts do not match.
     */
    public static String[] whitelist = {
        "//wenda.mainsite.example/",
        "//m.mainsite.example/",
        "//class.mainsite.example/",
        "//gift.mainsite.example/",
        "//drugs.mainsite.example/",
        "//task.mainsite.example/",
        "//yzy.mainsite.example/",
        "//meetings.mainsite.example/",
        "//clinic-net.example/",
        "//clinic-cn.example/",
        "//guide-ai-test.devhost.example/",
        "//guide-ai.mainsite.example/"
    };

    /**
     * Entries keep their leading dot after slash removal and are matched as suffixes, so only
     * subdomains pass: api.devhost.example matches, devhost.example itself does not.
     */
    public static String[] whitelistAjax = {
        ".devhost.example/",
        ".dbsite.example/",
        ".clinic-cn.example/",
    };

    /**
     * Uri.parse gives no host for relative or host-less strings. Lowercasing with Locale.ROOT
     * keeps matching independent of the device locale.
     */
    private static String hostOf(String url) {
        String host = Uri.parse(url).getHost();
        return host == null ? null : host.toLowerCase(Locale.ROOT);
    }

    public static boolean ifWhitelist(String url) {
        String host = hostOf(url);
        if (host == null) {
            return false;
        }
        for (int i = 0; i < whitelist.length; i++) {
            if (host.equals(whitelist[i].replace("/", ""))) {
                return true;
            } else if (i == (whitelist.length - 1)) {
                return false;
            }
        }

        return false;
    }

    public static boolean ifWhitelistAjax(String url) {
        String host = hostOf(url);
        if (host == null) {
            return false;
        }
        for (int i = 0; i < whitelistAjax.length; i++) {
            if (host.endsWith(whitelistAjax[i].replace("/", ""))) {
                return true;
            } else if (i == (whitelistAjax.length - 1)) {
                return false;
            }
        }

        return false;
    }
}
