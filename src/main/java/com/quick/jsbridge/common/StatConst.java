/*
 * Sends one analytics event to two services, Sensors Analytics and Baidu Mobile Statistics, with
 * Baidu always given a count of 1. Parameters come in as one object map, which is turned into a
 * JSON object for Sensors Analytics and a string map for Baidu. Each stat overload ends in the
 * four-argument stat, which reports to Sensors Analytics first and Baidu second. track separately
 * records a screen view by title and screen name.
 */
package com.quick.jsbridge.common;

import android.content.Context;

import com.baidu.mobstat.StatService;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StatConst {
    //购药的VIP tab
    public static final String BUY_DRUGVIPTAB = "buy_drugVIPtab";

    public static void stat(Context ctx, String eventId, String label) {
        stat(ctx, eventId, label, null);
    }

    /**
     * The title and screen name go under the $title and $screen_name keys; any exception from
     * building the JSON or from the SDK is printed and swallowed, so the caller is not
     * interrupted.
     */
    public static void track(String title, String screenName){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("$title", title)
                    .put("$screen_name", screenName);
            SensorsDataAPI.sharedInstance().trackViewScreen(null, jsonObject);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private static void baidu(Context ctx, String eventId, String label) {
        baidu(ctx, eventId, label, null);
    }

    private static void sensorsDataAPI(Context ctx, String eventId) {
        sensorsDataAPI(ctx, eventId, null);
    }

    /**
     * The overload that takes a parameter map is used only when a map is given.
     */
    private static void baidu(Context ctx, String eventId, String label, Map<String, String> params) {
        if (params != null) {
            StatService.onEvent(ctx, eventId, label, 1, params);
        } else {
            StatService.onEvent(ctx, eventId, label, 1);
        }
    }

    private static void sensorsDataAPI(Context ctx, String eventId, JSONObject params) {
        if (params != null) {
            SensorsDataAPI.sharedInstance(ctx).track(eventId, params);
        } else {
            SensorsDataAPI.sharedInstance(ctx).track(eventId);
        }
    }

    /**
     *
     * @param eventId 事件id
     * @param label 事件描述
     * @param params 事件参数
     */
    public static void stat(Context ctx, String eventId, String label, Map<String, Object> params) {
        // A null params map selects the overloads without parameters for both services; otherwise
        // the same map is read twice, once for each service.
        if (params != null) {
            JSONObject jsObj = new JSONObject();
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                try {
                    // Entries with a null key are left out of the JSON; if one put fails, it is
                    // printed and the remaining entries are still added.
                    if (entry.getKey() != null) {
                        jsObj.put(entry.getKey(), entry.getValue());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            sensorsDataAPI(ctx, eventId, jsObj);
        } else {
            sensorsDataAPI(ctx, eventId);
        }

        if (params != null) {
            Map<String, String> map = new HashMap<>();
            // Each value is turned into text by String.valueOf, so 3 becomes "3" and a null value
            // becomes "null"; here null keys are kept.
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                map.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
            baidu(ctx, eventId, label, map);
        } else {
            baidu(ctx, eventId, label);
        }
    }
}
