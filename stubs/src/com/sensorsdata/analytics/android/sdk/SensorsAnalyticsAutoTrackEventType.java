// Stand-in for the Sensors Analytics SDK auto-track event flags (bits, combined with |).
package com.sensorsdata.analytics.android.sdk;

public final class SensorsAnalyticsAutoTrackEventType {
    public static final int APP_START = 1;
    public static final int APP_END = 1 << 1;

    private SensorsAnalyticsAutoTrackEventType() {
    }
}
