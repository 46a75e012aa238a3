/*
 * Decrypts files whose lines each hold hex-encoded Base64 text of AES/CBC ciphertext, and writes
 * the plaintext line by line to a new file. decryptFile runs on the shared AppUtils thread pool
 * and passes each line through decryptHex. It reports the outcome through DecryptCallback on that
 * background thread. decryptHex undoes the layers in order: hex to bytes, those bytes read as
 * Base64, then AES decryption with the fixed IV.
 */
package app.core;

import com.dramelor.sdk.admin.DramelorManager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import java.util.Base64;

public class AesFileDecryptor {
    /**
     * Fixed IV used by every call to decryptHex.
     */
    public static final byte[] iv = new byte[]{0x1,0x2,0x3,0x4,0x5,0x6,0x7,0x8,0x1,0x2,0x3,0x4,0x5,0x6,0x7,0x8};

    public static String decryptHex(String hex,String charset) throws Exception {
        byte[] strm;
        try {
            byte[] towPerHexs;
            // An empty line leaves the array null, so the Base64 step throws and ends in the catch
            // below.
            if (hex.length() < 1)
                towPerHexs =  null;
            else {
                // Each pair of hex digits becomes one byte, e.g. "4A" gives 4*16+10 = 74. With an
                // odd length the last digit is ignored, because the count is length/2 rounded
                // down.
                towPerHexs = new byte[hex.length() / 2];
                for (int i = 0; i < hex.length() / 2; i++) {
                    int high = Integer.parseInt(hex.substring(i * 2, i * 2 + 1), 16);
                    int low = Integer.parseInt(hex.substring(i * 2 + 1, i * 2 + 2), 16);
                    towPerHexs[i] = (byte) (high * 16 + low);
                }
            }
            IvParameterSpec IvParameters = new IvParameterSpec(iv);
            String keyText = "";
            byte[] keyBytes = keyText.getBytes();
            SecretKeySpec raw = new SecretKeySpec(keyBytes, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, raw, IvParameters);
            // The bytes from the hex step are themselves Base64 text. The MIME decoder skips line
            // breaks and any other characters outside the Base64 alphabet.
            byte[] bytes = Base64.getMimeDecoder().decode(towPerHexs);
            strm = cipher.doFinal(bytes);
        } catch (Exception e) {
            strm = null;
        }
        return new String(strm,charset);
    }


    public static void decryptFile(final File srcFile, final File finalFile, final DecryptCallback callback){
        AppUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                StringBuilder sb = new StringBuilder();
                boolean failed = false;
                BufferedReader bufferedReader = null;
                BufferedWriter bufferedWriter = null;
                try {
                    String encryptData;
                    if (!srcFile.exists())
                        DramelorManager.Log("");
                    FileReader fileReader = new FileReader(srcFile);
                    bufferedReader = new BufferedReader(fileReader);

                    File contentFile = new File(finalFile.getAbsolutePath());
                    FileWriter fileWriter = new FileWriter(contentFile);
                    bufferedWriter = new BufferedWriter(fileWriter);
                    // Every line is decrypted on its own. The output file gets one plaintext per
                    // line, while the callback text joins them with no separator.
                    while ((encryptData = bufferedReader.readLine()) != null) {
                        String decryptData = AesFileDecryptor.decryptHex(encryptData,"UTF-8");
                        sb.append(decryptData);
                        bufferedWriter.write(decryptData);
                        bufferedWriter.newLine();
                    }
                } catch (Exception e) {
                    failed = true;
                    if (callback != null){
                        callback.onfailed();
                        e.printStackTrace();
                    }
                } finally {
                    // Closing the writer flushes it before onSucceed runs, so the output file is
                    // complete when the callback sees it.
                    try {
                        bufferedWriter.close();
                        bufferedReader.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (callback !=null && !failed)
                        callback.onSucceed(sb.toString());
                }
            }
        });
    }

    /**
     * Both methods run on the pool thread, not the caller's thread.
     */
    public interface DecryptCallback{
        void onSucceed(String contentStr);
        void onfailed();
    }
}
