// Stand-in for the Sensors Analytics SDK start-up options (plain: the options are kept, nothing reads them).
package com.sensorsdata.analytics.android.sdk;

public class SAConfigOptions {
    private final String serverUrl;

    public SAConfigOptions(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public SAConfigOptions setAutoTrackEventType(int eventTypes) {
        return this;
    }

    public SAConfigOptions enableTrackPageLeave(boolean trackPageLeave, boolean trackFragmentPageLeave) {
        return this;
    }

    public SAConfigOptions enableLog(boolean enable) {
        return this;
    }

    public SAConfigOptions enableJavaScriptBridge(boolean enable) {
        return this;
    }

    public SAConfigOptions setRemoteConfigUrl(String remoteConfigUrl) {
        return this;
    }
}
