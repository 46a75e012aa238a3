/*
 * Decrypts AES-CBC data with PKCS5 padding, taking the key as a 22-character Base64 string. The
 * decoded key bytes also serve as the IV. The string variant Base64-decodes its input first and
 * reads the plaintext as UTF-8.
 */
package app.util4;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;

/**
 * AES128解密（向量为22个字符表示的16字节密钥）
 */

public class AesCipher {

    private static final Charset CHARSET = StandardCharsets.UTF_8;

    /**
     * 解密方法
     *
     * @param data 待解密的字节数组
     * @param secret 用于解密的秘钥，长度必须是22个字符，并采用BASE64编码
     * @return 解密后的字节数组
     */
    public static byte[] decrypt(final byte[] data, final String secret) throws Exception {
        if(secret == null || secret.length() != 22){
            throw new Exception("秘钥长度必须为22个字符。");
        }
        // 22 Base64 characters plus "==" padding decode to 16 bytes, an AES-128 key, which is why
        // the length check demands exactly 22.
        byte[] key = Base64.decodeBase64((secret + "==").getBytes());
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(key, 0, 16));
        return cipher.doFinal(data);
    }

    /**
     * 解密方法
     *
     * @param base64Data  基于BASE64编码的，需要解密的数据
     * @param secret 用于解密的秘钥
     * @return 解密后的字符串
     */
    public static String decryptToString(final String base64Data, final String secret) throws Exception {
        byte [] data = Base64.decodeBase64(base64Data.getBytes());
        return new String(decrypt(data, secret), CHARSET);
    }
}
