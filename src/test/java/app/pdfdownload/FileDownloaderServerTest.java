/*
 * Looks up a guideline's file_url in department 1's list from ApiClient, served by ServerRule. It
 * hands that URL to FileDownloader with a main-looper Handler and a recording DownloadCallback.
 * The free guideline is saved under its title in StorageDirs' download directory as a PDF. The VIP
 * guideline reports error code 55001 and a message about membership instead of a file.
 */
package app.pdfdownload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.common.prefs.StorageDirs;
import cn.dorvebex.android.api.ApiClient;
import cn.dorvebex.guideline.ServerRule;

/** Downloading a guideline's file (its file_url) as PdfDownLoadService does, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class FileDownloaderServerTest {

    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    /**
     * Records the callback arguments. fileName stays null on error, and errorCode stays null on
     * success.
     */
    private static final class Result implements DownloadCallback {
        String fileName;
        String savedName;
        Integer errorCode;
        String error;

        @Override
        public void onSuccess(int downloadId, String fileName, String filePath, String url) {
            this.fileName = fileName;
            this.savedName = filePath;
        }

        @Override
        public void onError(int downloadId, String error) {
            // onError's downloadId argument is kept as the error code, and the VIP case expects
            // the server's 55001 there.
            this.errorCode = downloadId;
            this.error = error;
        }
    }

    /** Downloads the file of a guideline of department 1's list (as GuidelineListFragment loads it). */
    private static Result download(int guideId) throws Exception {
        // Requests page 0 with 20 rows of department 1, then takes file_url from the row whose id
        // matches. url stays null if no row matches.
        JSONArray list = new JSONObject(ApiClient.getCategoryGuidelines("", 1, 0, 20)).getJSONArray("data_list");
        String url = null;
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).getInt("id") == guideId) url = list.getJSONObject(i).getString("file_url");
        }
        Result result = new Result();
        // Results are read as soon as the constructor returns, so these tests depend on the
        // download and its callback having finished by then.
        new FileDownloader(url, new Handler(Looper.getMainLooper()), result);
        return result;
    }

    @Test
    public void freeGuidelineIsSavedUnderItsTitle() throws Exception {
        Result r = download(1001);

        // With assertNull(message, value), the value checked is errorCode and the error text is
        // only the failure message.
        assertNull(r.error, r.errorCode);
        assertEquals("成人高血压基层诊疗指南（2023年）.pdf", r.fileName);
        // filePath from onSuccess is a name relative to the download directory, not an absolute
        // path.
        byte[] saved = Files.readAllBytes(new File(StorageDirs.getDownloadDirectory(), r.savedName).toPath());
        // Reads the first five bytes as ASCII and checks for the %PDF header.
        assertTrue(new String(saved, 0, 5, StandardCharsets.US_ASCII).startsWith("%PDF"));
    }

    @Test
    public void vipGuidelineForAnUnpaidUserAsksToBuy() throws Exception {
        Result r = download(1002);

        assertNull(r.fileName);
        assertEquals(Integer.valueOf(55001), r.errorCode);
        assertTrue(r.error.contains("会员"));
    }
}
