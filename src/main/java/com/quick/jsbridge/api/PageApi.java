package com.quick.jsbridge.api;

import org.json.JSONObject;

/**
 * The "page" module of the bridge: a page asks the app to open a guideline
 * ({@code openGuideline {guideline_id, eng_name, sub_type}}) or a main tab ({@code openTab {index}}).
 * The screen that shows the page sets the listeners; they hold for every page.
 */
public class PageApi {

    public interface OnGuidelineListener {
        void onOpen(int guidelineId, String engName, String subType);
    }

    public interface OnOpenListener {
        void onOpen(int open);
    }

    private static OnGuidelineListener listener;
    private static OnOpenListener openListener;

    public void setListener(OnGuidelineListener l) {
        listener = l;
    }

    public void setonOpenListener(OnOpenListener l) {
        openListener = l;
    }

    /** Returns false for a method this module doesn't have or no screen listens to. */
    public boolean handle(String method, JSONObject args) {
        if ("openGuideline".equals(method) && listener != null) {
            listener.onOpen(args.optInt("guideline_id"), args.optString("eng_name"), args.optString("sub_type"));
            return true;
        } else if ("openTab".equals(method) && openListener != null) {
            openListener.onOpen(args.optInt("index"));
            return true;
        }
        return false;
    }
}
