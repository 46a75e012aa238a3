// Stand-in for the Sensors Analytics SDK click-tracking hooks, older package (same hooks as autotrack.aop).
package com.sensorsdata.analytics.android.sdk;

public class SensorsDataAutoTrackHelper extends com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper {
}
