// Stand-in for MobSDK's start-up and privacy-consent calls (plain: accepted, nothing is sent).
package com.mob;

import android.content.Context;

public class MobSDK {
    public static void init(Context context) {
    }

    public static void submitPolicyGrantResult(boolean granted, Object callback) {
    }
}
