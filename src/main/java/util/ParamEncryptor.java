package util;

import app.util2.CipherUtils;

/**
 * Encrypts the JSON "info" parameter of the push reports (AES, Base64 text).
 */
public class ParamEncryptor {
    private static final String KEY = "guide_push_info0";

    public static String encrypt(String json) {
        return CipherUtils.encryptToBase64(json, KEY);
    }
}
