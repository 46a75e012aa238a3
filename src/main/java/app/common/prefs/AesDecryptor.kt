/*
 * Reverses a Base64, AES/CBC and deflate encoding: the input is Base64-decoded, decrypted with a
 * fixed key and IV, inflated and read as UTF-8. Any failure along the way is logged and the input
 * string is returned unchanged, so callers never see an exception from this call.
 */
package app.common.prefs

import app.util4.LogUtil
import java.io.ByteArrayOutputStream
import java.util.zip.DataFormatException
import java.util.zip.Inflater
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

object AesDecryptor {

    /**
     * 解密方法，加密方式为 AES/CBC/PKCS5Padding
     * @param encryptStr 要解密的字符串
     * @return 解密后的字符串
     */
    fun decrypt(encryptStr: String): String {

        var decryptStr: String
        try {
            var bytes = android.util.Base64.decode(encryptStr, android.util.Base64.NO_WRAP)
            // 解密
            val aesCipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
            val secretKeySpec = SecretKeySpec("YOUR_AES_KEY".toByteArray(), "AES")
            val iv = IvParameterSpec("YOUR_AES_IV".toByteArray())
            aesCipher.init(Cipher.DECRYPT_MODE, secretKeySpec, iv)
            bytes = aesCipher.doFinal(bytes)

            val inflater = Inflater()
            inflater.setInput(bytes)
            // 保存解压缩后的数据
            val outputStream = ByteArrayOutputStream()
            val buffer = ByteArray(8192)
            try {
                while (!inflater.finished()) {
                    val count = inflater.inflate(buffer)
                    if (count > 0) {
                        outputStream.write(buffer, 0, count)
                    } else if (inflater.needsInput() || inflater.needsDictionary()) {
                        throw DataFormatException("incomplete compressed data")
                    }
                }
            } finally {
                // end() frees the Inflater's native memory even when inflate throws.
                inflater.end()
            }
            bytes = outputStream.toByteArray()

            decryptStr = bytes.toString(Charsets.UTF_8)
            LogUtil.logInfo("AI搜索", "aesDecrypt 解密成功，结果长度：${decryptStr.length}")
        } catch (e: Exception) {
            LogUtil.logDebug("AI搜索", "aesDecrypt 解密失败：${e.message}, 加密字符串长度：${encryptStr.length} ， e = $e")
            // Returning the input means text that was never encrypted passes through this call as
            // it is.
            decryptStr = encryptStr
        }
        return decryptStr
    }
}
