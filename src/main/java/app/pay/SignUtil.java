/*
 * Signs request parameters: canonical sorts and joins them, sign adds the key and takes the MD5.
 * Every other instance method here hands its map to sign, so they all give the same result for the
 * same map. baseParams builds the common parameters, which the caller can then sign.
 */
package app.pay;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

import app.util2.AppUtils;
import cn.dorvebex.guideline.AppApplication;

/**
 * 请求签名：参数按键名升序排列，拼成 k1=v1&k2=v2…&key=密钥，取 MD5 的小写十六进制。
 * 值为 null 的参数与名为 sign 的参数不参与签名。各接口的签名（请求头、Authorization、
 * 企业微信、应用签名）都用这一规则。
 */
public class SignUtil {

    /** 与服务端约定的签名密钥 */
    public static final String SIGN_KEY = "YOUR_SIGN_KEY";

    /**
     * Keeps no state, so one instance can sign any number of maps.
     */
    public SignUtil() {
    }

    /**
     * 待签名的原文（不含密钥）
     */
    public static String canonical(Map<String, ?> params) {
        // TreeMap sorts keys by String.compareTo, which is case-sensitive: "Token" sorts before
        // "app".
        TreeMap<String, Object> sorted = new TreeMap<>();
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                // Null keys, null values and "sign" are skipped, so a map that already holds its
                // signature signs the same as one without it.
                if (entry.getKey() == null || entry.getValue() == null || "sign".equals(entry.getKey())) {
                    continue;
                }
                sorted.put(entry.getKey(), entry.getValue());
            }
        }
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, Object> entry : sorted.entrySet()) {
            if (builder.length() > 0) {
                builder.append('&');
            }
            // Values are written through their toString, so a Long timestamp of 1700000000 appears
            // as timestamp=1700000000.
            builder.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return builder.toString();
    }

    public String sign(Map<String, ?> params) {
        String text = canonical(params);
        // For {b=2, a=1} the signed text is "a=1&b=2&key=" followed by SIGN_KEY. For an empty or
        // null map it is just "key=" followed by SIGN_KEY, with no leading "&".
        return md5((text.isEmpty() ? "" : text + "&") + "key=" + SIGN_KEY);
    }

    public String signMap(Map<String, ?> params) {
        return sign(params);
    }

    public String signParams(Map<String, ?> params) {
        return sign(params);
    }

    public String createSign(Map<String, ?> params) {
        return sign(params);
    }

    public String createAppSign(Map<String, ?> params) {
        return sign(params);
    }

    public String createHeader(Map<String, ?> params) {
        return sign(params);
    }

    public String createAuthorization(Map<String, ?> params) {
        return sign(params);
    }

    public String createWeworkSign(Map<String, ?> params) {
        return sign(params);
    }

    /**
     * 每个请求都带的公共参数：来源、应用名、版本、秒级时间戳与当前 token
     */
    public Map<String, Object> baseParams() {
        // Insertion order is kept only for sending, since sign sorts the keys anyway.
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("resource", "app");
        params.put("app_name", "guide_android");
        params.put("app_version", AppUtils.getVersionName(AppApplication.instance));
        params.put("timestamp", System.currentTimeMillis() / 1000);
        // The token may be null; sign then leaves it out.
        params.put("token", AppApplication.getUserToken());
        return params;
    }

    static String md5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                // Two lowercase hex digits for each of the 16 digest bytes, so the result is 32
                // characters long.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is reached only if the runtime lacks
            // it.
            throw new IllegalStateException(e);
        }
    }
}
