/*
 * Encrypts a string with AES in CBC mode under a key given as 43 Base64 characters, and returns
 * the ciphertext as Base64 text; a null key or any other length is rejected with an exception.
 */
package app.core;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import java.util.Base64;

public class AesEncrypter {
    public static Charset charset = Charset.forName("utf-8");

    public static String encrypt(String str, String key) throws Exception {
        if (key==null || key.length()!=43) {
            throw new Exception("密钥长度必须为43个字符。");
        } else {
            // The 43 characters plus one padding character make 44 Base64 characters, which decode
            // to 32 bytes, so the cipher runs as AES-256.
            byte[] raw = Base64.getMimeDecoder().decode((key+"=").getBytes());
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");//"算法/模式/补码方式"
            IvParameterSpec iv = new IvParameterSpec(raw,0,16);
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec ,iv);

            byte[] clearDatas = cipher.doFinal(str.getBytes(charset));
            byte[] encryptDatas = Base64.getEncoder().encode(clearDatas);
            return new String(encryptDatas,"UTF-8");
        }
    }
}
