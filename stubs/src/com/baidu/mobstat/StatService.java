// Stand-in for Baidu Mobstat's StatService (plain: page and event statistics are accepted and sent nowhere).
package com.baidu.mobstat;

import android.content.Context;
import android.webkit.WebView;

import java.util.Map;

public class StatService {
    public static void start(Context context) {
    }

    public static void setAuthorizedState(Context context, boolean authorized) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onEvent(Context context, String eventId, String label, int count) {
    }

    public static void onEvent(Context context, String eventId, String label, int count, Map<String, String> attributes) {
    }

    public static void bindJSInterface(Context context, WebView webView) {
    }
}
