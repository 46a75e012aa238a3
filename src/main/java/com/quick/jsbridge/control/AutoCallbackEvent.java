package com.quick.jsbridge.control;

import java.util.HashMap;
import java.util.Map;

/**
 * Events a page registers for through the bridge ("auto" module, method "registerEvent"), such as
 * "OnClickBack": the native side then hands the event to the page instead of acting itself.
 */
public class AutoCallbackEvent {

    public static final String EVENT_CLICK_BACK = "OnClickBack";

    private final WebloaderControl control;
    private final Map<String, String> events = new HashMap<>();

    public AutoCallbackEvent(WebloaderControl control) {
        this.control = control;
    }

    public void register(String event, String callbackId) {
        events.put(event, callbackId);
    }

    public void unregister(String event) {
        events.remove(event);
    }

    public boolean isRegist(String event) {
        return events.containsKey(event);
    }

    public void onClickBack() {
        String callbackId = events.get(EVENT_CLICK_BACK);
        if (callbackId != null) {
            control.callback(callbackId, null);
        }
    }
}
