/*
 * Registers itself on the WebView under QuickBridge so page JavaScript can call call(). Every call
 * is posted to the main thread, where dispatch parses the params, routes the "auto" module to the
 * shared AutoCallbackEvent and the "page" module to PageApi, and answers with an error JSON for
 * anything else. Answers reach the page by running a script that calls QuickBridge.onCallback with
 * the callbackId and a JSON object whose code is 1 for success or 0 for error. AutoCallbackEvent
 * keeps registered callbackIds and later answers through callback() when the event happens.
 */
package com.quick.jsbridge.control;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.quick.jsbridge.api.PageApi;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The JS bridge of one WebView. The page calls
 * {@code QuickBridge.call(module, method, paramsJson, callbackId)}; answers go back through the
 * page's {@code QuickBridge.onCallback(callbackId, result)}.
 */
public class WebloaderControl {

    public static final String BRIDGE_NAME = "QuickBridge";

    public final WebView webView;
    public final AutoCallbackEvent autoCallbackEvent;
    public final PageApi pageApi = new PageApi();
    /**
     * Bound to the main looper so dispatch and evaluateJavascript run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public WebloaderControl(WebView webView) {
        this.webView = webView;
        this.autoCallbackEvent = new AutoCallbackEvent(this);
        webView.addJavascriptInterface(this, BRIDGE_NAME);
    }

    @JavascriptInterface
    public void call(final String module, final String method, final String params, final String callbackId) {
        // JavaScript interface methods run on a WebView background thread, so the work is posted
        // instead of done here.
        handler.post(() -> dispatch(module, method, params, callbackId));
    }

    /** Runs one bridge call on the main thread; unknown modules or methods answer with an error. */
    public void dispatch(String module, String method, String params, String callbackId) {
        JSONObject args;
        try {
            // Null or empty params become an empty object; malformed JSON answers "bad params" and
            // stops.
            args = params == null || params.isEmpty() ? new JSONObject() : new JSONObject(params);
        } catch (JSONException e) {
            callbackError(callbackId, "bad params");
            return;
        }
        if ("auto".equals(module)) {
            // optString gives "" when the page sends no event name.
            String event = args.optString("event");
            if ("registerEvent".equals(method)) {
                // No answer now: the callbackId is kept and reused when the event fires.
                // Registering the same event again replaces the stored id.
                autoCallbackEvent.register(event, callbackId);
                return;
            } else if ("unRegisterEvent".equals(method)) {
                autoCallbackEvent.unregister(event);
                callback(callbackId, null);
                return;
            }
        } else if ("page".equals(module)) {
            // A false from PageApi falls through to the error below.
            if (pageApi.handle(method, args)) {
                callback(callbackId, null);
                return;
            }
        }
        // Reached for any unmatched case, e.g. page.openTab with no listener answers "unknown api
        // page.openTab".
        callbackError(callbackId, "unknown api " + module + "." + method);
    }

    public void callback(String callbackId, JSONObject result) {
        // A call made without a callbackId gets no answer.
        if (callbackId == null) {
            return;
        }
        JSONObject answer = new JSONObject();
        try {
            answer.put("code", 1);
            answer.put("result", result == null ? new JSONObject() : result);
        } catch (JSONException ignored) {
        }
        send(callbackId, answer);
    }

    private void callbackError(String callbackId, String msg) {
        if (callbackId == null) {
            return;
        }
        JSONObject answer = new JSONObject();
        try {
            answer.put("code", 0);
            answer.put("msg", msg);
        } catch (JSONException ignored) {
        }
        send(callbackId, answer);
    }

    private void send(String callbackId, JSONObject answer) {
        // The guard makes the script do nothing when the page lacks QuickBridge.onCallback.
        // quote() turns the id into a JavaScript string literal, and the answer is inlined as
        // JSON: id 7 gives QuickBridge.onCallback("7",{"code":1,"result":{}}).
        String js = "window." + BRIDGE_NAME + "&&" + BRIDGE_NAME + ".onCallback&&" + BRIDGE_NAME
                + ".onCallback(" + JSONObject.quote(callbackId) + "," + answer + ")";
        webView.evaluateJavascript(js, null);
    }
}
