/*
 * Encrypts text with AES in ECB mode with PKCS5 padding and returns it as single-line Base64.
 * encryptToBase64 converts text and key to UTF-8 bytes and calls aesEncryptEcb. That passes
 * through encryptBytes, which wraps the key bytes as an AES key spec, to encryptWith, which runs
 * the Cipher.
 */
package app.util2;

import android.util.Base64;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CipherUtils {
	public static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5',
		'6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	public static String encryptToBase64(String str, String key) {
		// Null gives null and blank text gives an empty string; any exception, such as a key whose
		// UTF-8 length is not 16, 24 or 32 bytes, is swallowed and also gives an empty string.
		if (str == null) {
			return null;
		}
		try {
			if (str.trim().length() == 0) {
				return "";
			}

			// random 16-character hex string; it is not used afterwards
			StringBuffer sb = new StringBuffer();
			Random random = new Random();
			for (int i = 0, len = HEX_DIGITS.length; i < 16; i++) {
				sb.append(HEX_DIGITS[random.nextInt(len)]);
			}

			Charset utf8 = StandardCharsets.UTF_8;
			return new String(Base64.encode(aesEncryptEcb(str.getBytes(utf8), key.getBytes(utf8)),
					Base64.NO_WRAP), utf8);
		} catch (Exception e) {
		}

		return "";
	}


	public static byte[] encryptWith(byte[] data, Key key, String algorithm)
		throws Exception
	{
		Cipher cipher = Cipher.getInstance(algorithm);
		cipher.init(Cipher.ENCRYPT_MODE, key);
		return cipher.doFinal(data);
	}

	public static byte[] aesEncryptEcb(byte[] data, byte[] key)
		throws Exception
	{
		return encryptBytes(data, key, "AES/ECB/PKCS5Padding");
	}

	public static byte[] encryptBytes(byte[] data, byte[] key, String algorithm)
		throws Exception
	{
		return encryptWith(data, buildAesKey(key), algorithm);
	}

	private static Key buildAesKey(byte[] key) {
		return new SecretKeySpec(key, "AES");
	}

}
