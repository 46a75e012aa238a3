/*
 * Encodes a string's UTF-8 bytes as standard Base64 by hand: zero bytes pad the input to whole
 * 3-byte groups, each 24-bit group maps to four alphabet characters, the characters produced only
 * by padding become '=', and the text is broken into 76-character lines.
 */
package app.util2;

import java.nio.charset.StandardCharsets;

public class Base64Utils {
	public static String encodeBase64(String str) {
		byte[] bytes;
		try {
			bytes = str.getBytes(StandardCharsets.UTF_8);
		} catch (Exception e) {
			bytes = str.getBytes();
		}

		int bytesLength = bytes.length;
		String letter = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
		// Zero to two filler bytes; 4 input bytes give (3 - 1) % 3 = 2, so 6 bytes encode to 8
		// characters, and the last 2 are replaced by '=='.
		int missingBytes = (3 - bytesLength % 3) % 3;
		bytesLength = missingBytes + bytesLength;
		bytes = padBytes(bytesLength, bytes);
		String base64 = "";
		for (int i = 0; i < bytes.length; i += 3) {
			int j = ((bytes[i] & 0xff) << 16) + ((bytes[i + 1] & 0xff) << 8) + (bytes[i + 2] & 0xff);
			base64 = base64 + letter.charAt(j >> 18 & 0x3f)
				+ letter.charAt(j >> 12 & 0x3f) + letter.charAt(j >> 6 & 0x3f)
				+ letter.charAt(j & 0x3f);
		}

		base64 = base64.substring(0, base64.length() - missingBytes) + "==".substring(0, missingBytes);
		// trim removes the CRLF that wrapLines adds after the final line.
		return wrapLines(base64).trim();
	}

	public static String wrapLines(String base64) {
		String str = "";
		for (int k = 0; k < base64.length(); k += 76) {
			str = str + base64.substring(k, Math.min(base64.length(), k + 76));
			str = str + "\r\n";
		}

		return str;
	}

	public static byte[] padBytes(int length, byte[] bytes) {
		byte[] arrayOfByte = new byte[length];
		System.arraycopy(bytes, 0, arrayOfByte, 0, bytes.length);
		return arrayOfByte;
	}
}
