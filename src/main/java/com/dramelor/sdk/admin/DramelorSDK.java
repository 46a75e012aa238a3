/*
 * Static entry points for the host app: the current user id, the theme color, intents that open
 * the SDK screens, and the API singleton. Setting a user id drops the cached DAO and database
 * instances so they are rebuilt for that user. Logging is forwarded to DramelorManager and follows
 * its debug flag.
 */
package com.dramelor.sdk.admin;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;

import com.dramelor.sdk.activity.ZhContentDownLoadActivity;
import com.dramelor.sdk.activity.ZhDetialSiteActivity;
import com.dramelor.sdk.activity.ZhHomeActivity;
import com.dramelor.sdk.entry.Content;
import com.dramelor.sdk.entry.Site;

import app.download.DramelorApiImpl;
import app.core.AppUtils;
import db.DaoProvider;
import db.DbManager;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("AlibabaUndefineMagicConstant")
public class DramelorSDK {

    /**
     * Seeded with ZhHomeActivity. The getter returns this same list, so any additions are seen by
     * every reader.
     */
    public static List<String> listNotNeedUser = new ArrayList<>();

    static {
        listNotNeedUser.add("ZhHomeActivity");
    }

    public static List<String> getListNotNeedUser() {
        return listNotNeedUser;
    }

    public static String tingColor = "#ffffff";

    public static String getUserId() {
        return userId;
    }

    /**
     * Clears the DAO fields and DbManager.instance even when the id has not changed, so the next
     * access creates fresh instances.
     */
    public static void setUserId(String userId) {
        DramelorSDK.userId = userId;

        DaoProvider.downloadDao = null;
        DaoProvider.likeDao = null;

        if (DaoProvider.historyDao != null) {
            DaoProvider.historyDao = null;
        }

        DbManager.instance = null;
    }

    public static String userId = "";

    public static void Log(String msg) {
        if (msg != null) {
            DramelorManager.Log(msg);
        } else {
            // A null message is printed directly, whatever the debug flag is.
            System.out.println("msg为空");
        }
    }

    /**
     * Runs only when a user id is set; it deletes the user cache folder together with its
     * contents.
     */
    public static void clearCache() {
        if (!TextUtils.isEmpty(DramelorSDK.getUserId())) {
            DramelorManager.delFolder(AppUtils.userCacheDir());
        }
    }

    public static DramelorApi getDramelorApiInstance() {
        return DramelorApiImpl.getInstance();
    }

    public static void goToZhHomeActivity(Context context) {
        context.startActivity(new Intent(context, ZhHomeActivity.class));
    }

    public static void goToZhWebActivity(Context context, Content content) {
        Intent intent = new Intent(context, ZhContentDownLoadActivity.class);
        intent.putExtra("intent_content", content);
        context.startActivity(intent);
    }

    public static void goToZhDetailSiteActivity(Context context, Site site) {
        Intent intent = new Intent(context, ZhDetialSiteActivity.class);
        intent.putExtra("intent_site", site);
        context.startActivity(intent);
    }

    public static void setTingColor(String color) {
        tingColor = color;
    }

    /**
     * Color.parseColor throws IllegalArgumentException if setTingColor stored a string it cannot
     * parse; the default is white.
     */
    public static int getTingColor() {
        return Color.parseColor(tingColor);
    }

}
