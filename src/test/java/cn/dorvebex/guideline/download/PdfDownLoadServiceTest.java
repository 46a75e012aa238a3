package cn.dorvebex.guideline.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;

import app.common.prefs.ConfigPreferences;
import app.pdfdownload.DownloadListener;
import app.pdfdownload.PdfDownloadHelper;
import app.pdfdownload.PdfStorage;
import app.storage.DbManager;
import app.storage.GuidelineOfflineDb;
import cn.dorvebex.android.api.ApiClient;
import cn.dorvebex.android.api.DorvebexApi;
import cn.dorvebex.guideline.model.Guideline;
import stubserver.StubServer;

/**
 * Job 33: a signed-in user downloads a guideline for offline reading. The detail page's helper starts
 * PdfDownLoadService, which stores the PDF under the guideline's title and marks the offline record.
 */
@RunWith(RobolectricTestRunner.class)
public class PdfDownLoadServiceTest {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @Test
    public void storesTheGuidelinePdfAndMarksItDownloaded() throws Exception {
        JSONObject login = new JSONObject(DorvebexApi.checkOpenMobileByPass("13800000000", "guide123", "", "guide_android", "1.0", "guide_aphone", ""));
        JSONObject user = login.getJSONObject("data");
        ConfigPreferences.userConfig.edit().putString("user_token", user.getString("token"))
                .putString("user_id", user.getString("userid")).commit();
        // The device's storage is mounted, with room for the file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
        JSONArray list = new JSONObject(ApiClient.getCategoryGuidelines("", 1, 0, 20)).getJSONArray("data_list");
        Guideline guideline = null;
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).getLong("id") == 1001) guideline = new Guideline(list.getJSONObject(i), 0, 1);
        }
        Activity detail = Robolectric.buildActivity(Activity.class).setup().get();
        GuidelineOfflineDb offline = DbManager.getUserGuidelineDatabase(detail);

        new PdfDownloadHelper(detail, offline, new DownloadListener() {
            @Override public void setTextviewEnable() { }
            @Override public void setTextviewDownloaded() { }
            @Override public void openPdf(String filePath) { }
            @Override public void fileIsNull() { }
        }).downloadGuidelineChecked(guideline, 1);
        Intent started;
        do {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!PdfDownLoadService.class.getName().equals(started.getComponent().getClassName()));
        Robolectric.buildService(PdfDownLoadService.class, started).create().startCommand(0, 1);

        File pdf = new File(PdfStorage.getStorageDir(), guideline.title + ".pdf");
        for (int i = 0; i < 100 && offline.findByUrl(guideline.list_attachment.get(0).file_url).download_flag != 2; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, offline.findByUrl(guideline.list_attachment.get(0).file_url).download_flag);
        assertTrue(pdf.length() > 0);
    }
}
