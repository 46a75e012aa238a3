/*
 * Reports analytics events to two SDKs, Sensors Data and Baidu Mobile Statistics. The public stat
 * overloads send the same event name to Sensors Data first and then to Baidu. Optional attributes
 * are converted for each SDK: a JSONObject for Sensors Data and a string map for Baidu. The label
 * reaches only Baidu. track separately records a screen view in Sensors Data alone.
 */
package com.quick.core.util.common;

import android.content.Context;

import com.baidu.mobstat.StatService;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 页面上报统计 常量
 */

public class StatConst {
    /** 点击播客引导浮窗关闭按钮 */
    public static final String GUIDE_PODCAST_FLOAT_CLOSE_CLICK = "guide_podcast_float_close_click";
    /** 点击播客引导浮窗封面 */
    public static final String GUIDE_PODCAST_FLOAT_COVER_CLICK = "guide_podcast_float_cover_click";
    /** 点击播客引导浮窗运营位 */
    public static final String GUIDE_PODCAST_FLOAT_OPERATE_CLICK = "guide_podcast_float_operate_click";

    /**
     * ===========================上报===========================
     */

    private static void baidu(Context context, String event, String label) {
        // Passing null makes the four-argument overload choose the SDK call without attributes.
        baidu(context, event, label, null);
    }

    private static void sensorsDataAPI(Context context, String event) {
        sensorsDataAPI(context, event, null);
    }

    /**
     * 上报神策与百度统计
     *
     * @param event 事件名称
     * @param label 标签
     */
    public static void stat(Context context, String event, String label) {
        // With no attributes, Sensors Data gets the bare event and Baidu gets the event with its
        // label.
        stat(context, event, label, null);
    }

    public static void track(String title, String screenName) {
        try {
            JSONObject jsonObject = new JSONObject();
            // The dollar-prefixed keys are Sensors Data preset screen properties; any failure is
            // only printed, so page tracking never throws to callers.
            jsonObject.put("$title", title);
            jsonObject.put("$screen_name", screenName);
            SensorsDataAPI.sharedInstance().trackViewScreen(null, jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /* 百度上报统计 */
    private static void baidu(Context context, String event, String label, Map<String, String> args) {
        if (args != null) {
            // The count argument 1 records one occurrence per call.
            StatService.onEvent(context, event, label, 1, args);
        } else {
            StatService.onEvent(context, event, label, 1);
        }
    }

    /* 神策上报统计 */
    private static void sensorsDataAPI(Context context, String event, JSONObject properties) {
        if (properties != null) {
            SensorsDataAPI.sharedInstance(context).track(event, properties);
        } else {
            SensorsDataAPI.sharedInstance(context).track(event);
        }
    }

    /* 神策与百度上报统计 */
    public static void stat(Context context, String event, String label, Map<String, Object> args) {
        if (args != null) {
            JSONObject props = new JSONObject();
            for (Map.Entry<String, Object> entry : args.entrySet()) {
                try {
                    // Null keys are skipped, and an entry whose put throws JSONException is
                    // dropped while the rest are kept.
                    if(entry.getKey() != null) {
                        props.put(entry.getKey(), entry.getValue());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            sensorsDataAPI(context, event, props);
        } else {
            sensorsDataAPI(context, event);
        }

        if (args != null) {
            Map<String, String> props = new HashMap<>();
            for (Map.Entry<String, Object> entry : args.entrySet()) {
                // Every value is stringified, so args {id=5, x=null} gives Baidu {id="5",
                // x="null"}, while org.json's put with a null value leaves x out of the Sensors
                // properties.
                props.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
            baidu(context, event, label, props);
        } else {
            baidu(context, event, label);
        }
    }
}
