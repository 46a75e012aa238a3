/*
 * encrypt, hash and sign each return the same lowercase MD5 hex of the text's UTF-8 bytes, and
 * randomString calls AccountValidator. String.valueOf turns a null text into the word null, so
 * null hashes the same as that four-letter string.
 */
package app.util2;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 校验串与签名：字符串的 MD5 摘要（小写十六进制），以及随机串
 */
public class Encryptor {

    public static String encrypt(String text) {
        return md5(text);
    }

    public static String hash(String text) {
        return md5(text);
    }

    public static String sign(String text) {
        return md5(text);
    }

    public static String randomString(int length) {
        return AccountValidator.randomString(length);
    }

    private static String md5(String text) {
        try {
            // The 16-byte digest becomes 32 hex characters, two per byte.
            byte[] bytes = MessageDigest.getInstance("MD5").digest(String.valueOf(text).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // MD5 is an algorithm every Java platform must provide, so this path is not expected
            // to run.
            throw new IllegalStateException(e);
        }
    }
}
