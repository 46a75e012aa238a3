/*
 * Builds a Base64 request token from the native auth library; a null native result gives null, and
 * flag 2 (NO_WRAP) omits line breaks.
 */
package com.drarorel.android.auth;

import android.util.Base64;

public class Auth {
    static {
        System.loadLibrary("auth");
    }

    public static native byte[] nativeCreateRequest(Object obj, String resource, long time);

    public static String buildRequest(Object obj, String resource, long time) {
        byte[] response = nativeCreateRequest(obj, resource, time);
        return response != null ? Base64.encodeToString(response, 2) : null;
    }
}
