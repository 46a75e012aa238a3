/*
 * Stateless static validators built on precompiled patterns, plus random strings drawn from one
 * SecureRandom. The pattern checks return false for null and, except containsChinese, trim before
 * matching. Several public methods are plain aliases that call another method unchanged.
 */
package app.util2;

import android.text.TextUtils;

import java.security.SecureRandom;
import java.util.Random;
import java.util.regex.Pattern;

/**
 * 账号、手机号、邮箱、网址与文本内容的校验，以及随机码的生成
 */
public class AccountValidator {

    /**
     * Eleven digits starting with 1 and a second digit from 3 to 9, e.g. 13800000000 matches and
     * 12800000000 does not.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
    /**
     * http or https in any case; the host must start with a character other than whitespace, /, $,
     * ., ? or #.
     */
    private static final Pattern URL = Pattern.compile("^(https?)://[^\\s/$.?#].[^\\s]*$", Pattern.CASE_INSENSITIVE);
    /**
     * Covers the basic CJK range U+4E00 to U+9FA5 only.
     */
    private static final Pattern CHINESE = Pattern.compile("[\u4e00-\u9fa5]");
    /**
     * Removes everything from a < to the next >, so in a < b > c the middle part goes too.
     */
    private static final Pattern HTML_TAG = Pattern.compile("<[^>]+>");
    private static final String CODE_CHARS = "0123456789";
    private static final String NONCE_CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final Random RANDOM = new SecureRandom();

    /**
     * 非空且不只是空白
     */
    public static boolean hasValue(String value) {
        // e.g. a blank string of spaces gives false, while " a " gives true.
        return value != null && value.trim().length() > 0;
    }

    public static boolean isEmpty(String value) {
        return !hasValue(value);
    }

    /**
     * 中国大陆 11 位手机号
     */
    public static boolean isMobile(String value) {
        return value != null && MOBILE.matcher(value.trim()).matches();
    }

    public static boolean isValidMobile(String value) {
        return isMobile(value);
    }

    public static boolean isValidPhone(String value) {
        return isMobile(value);
    }

    public static boolean isValid(String value) {
        return isMobile(value);
    }

    public static boolean isEmail(String value) {
        return value != null && EMAIL.matcher(value.trim()).matches();
    }

    public static boolean isValidEmail(String value) {
        return isEmail(value);
    }

    public static boolean isValidUrl(String value) {
        return !TextUtils.isEmpty(value) && URL.matcher(value.trim()).matches();
    }

    /**
     * 含有至少一个汉字
     */
    public static boolean containsChinese(String value) {
        return value != null && CHINESE.matcher(value).find();
    }

    public static boolean isChinese(String value) {
        return containsChinese(value);
    }

    /**
     * 去掉 HTML 标签，保留文字
     */
    public static String filterHtml(String html) {
        if (html == null) {
            return "";
        }
        // Entities such as &amp; stay as written, and the result is trimmed.
        return HTML_TAG.matcher(html).replaceAll("").trim();
    }

    /**
     * length 位数字验证码
     */
    public static String generateCode(int length) {
        return random(CODE_CHARS, length);
    }

    /**
     * length 位字母数字随机串
     */
    public static String generateNonce(int length) {
        return random(NONCE_CHARS, length);
    }

    public static String randomString(int length) {
        return random(NONCE_CHARS, length);
    }

    private static String random(String chars, int length) {
        StringBuilder builder = new StringBuilder(length);
        // Each character is drawn independently and uniformly; length 0 gives an empty string, and
        // a negative length makes the StringBuilder constructor throw.
        for (int i = 0; i < length; i++) {
            builder.append(chars.charAt(RANDOM.nextInt(chars.length())));
        }
        return builder.toString();
    }
}
