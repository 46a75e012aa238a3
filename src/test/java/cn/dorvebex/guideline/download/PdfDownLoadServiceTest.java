/*
 * Runs a guideline's offline download as its detail page starts it. PdfDownloadHelper starts
 * PdfDownLoadService, ServerRule runs the started service, and the test waits for the broadcast
 * the service sends. The helper and the assertions share the user's offline database, whose
 * download_flag is read by attachment URL. One test follows the stored PDF into the My guidelines
 * download history. The other checks that a VIP guideline refused for an unpaid user comes back to
 * the detail page as an error broadcast, with the flag left at 1.
 */
package cn.dorvebex.guideline.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.List;

import app.pdfdownload.DownloadListener;
import app.pdfdownload.PdfDownloadHelper;
import app.pdfdownload.PdfStorage;
import app.storage.DbManager;
import app.storage.GuidelineOfflineDb;
import cn.dorvebex.android.api.ApiClient;
import cn.dorvebex.guideline.ServerRule;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.guideline.model.Guideline;
import cn.dorvebex.guideline.my.activity.MyGuidelineHomeActivity;

/**
 * Job 33: a signed-in user downloads a guideline for offline reading. The detail page's helper starts
 * PdfDownLoadService, which stores the PDF under the guideline's title and marks the offline record.
 */
@RunWith(RobolectricTestRunner.class)
public class PdfDownLoadServiceTest {

    /**
     * The signed-in user's offline guideline database, fetched again before each test.
     */
    private GuidelineOfflineDb offline;

    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    @Before
    public void signInWithRoomOnTheDevice() throws Exception {
        ServerRule.signIn();
        // The device's storage is mounted, with room for the file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The stats give the external storage directory a block count, so it reports room for the
        // file.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
        offline = DbManager.getUserGuidelineDatabase(RuntimeEnvironment.getApplication());
    }

    /** Starts the download of a guideline of department 1's list as the detail page does, and runs the service it starts. */
    private Guideline download(long guidelineId) throws Exception {
        // The first 20 guidelines of department 1; if the requested id is not among them,
        // guideline stays null.
        JSONArray list = new JSONObject(ApiClient.getCategoryGuidelines("", 1, 0, 20)).getJSONArray("data_list");
        Guideline guideline = null;
        for (int i = 0; i < list.length(); i++) {
            // The Guideline is built from the list entry, with 0 and 1 as its further arguments,
            // as it is when opened from the list.
            if (list.getJSONObject(i).getLong("id") == guidelineId) guideline = new Guideline(list.getJSONObject(i), 0, 1);
        }
        Activity detail = Robolectric.buildActivity(Activity.class).setup().get();
        // The listener's callbacks do nothing, because the assertions read the database, the
        // stored file and the broadcasts instead.
        new PdfDownloadHelper(detail, offline, new DownloadListener() {
            @Override public void setTextviewEnable() { }
            @Override public void setTextviewDownloaded() { }
            @Override public void openPdf(String filePath) { }
            @Override public void fileIsNull() { }
        }).downloadGuidelineChecked(guideline, 1);
        // The helper only starts the service; runStartedDownload runs that service so the download
        // actually happens.
        ServerRule.runStartedDownload();
        // Both tests end on the service's broadcast, so the first broadcast sent marks that the
        // download has finished.
        ServerRule.waitFor(() -> !(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty()));
        return guideline;
    }

    @Test
    public void storesTheGuidelinePdfAndMarksItDownloaded() throws Exception {
        Guideline guideline = download(1001);

        // download_flag is 2 after a stored download; in the refused case it stays 1.
        assertEquals(2, offline.findByUrl(guideline.list_attachment.get(0).file_url).download_flag);
        // The PDF is stored in PdfStorage's directory under the guideline's title plus ".pdf".
        assertTrue(new File(PdfStorage.getStorageDir(), guideline.title + ".pdf").length() > 0);
        // #23.14: the download is the user's, listed under My guidelines › 下载记录
        MyGuidelineHomeActivity mine = Robolectric.buildActivity(MyGuidelineHomeActivity.class).setup().get();
        // tv_guideline_all opens the fragment tagged "history", and idling commits it.
        mine.findViewById(R.id.tv_guideline_all).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView history = mine.getSupportFragmentManager().findFragmentByTag("history").getView().findViewById(R.id.plv_data_list);
        ServerRule.waitFor(() -> {
            // The list is measured and laid out on each check, because a ListView creates row
            // views only during layout and nothing else lays this activity out.
            history.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            history.layout(0, 0, 1080, 4000);
            return ServerRule.viewWithText(history, guideline.title) != null;
        });
        assertNotNull(ServerRule.viewWithText(history, guideline.title));
    }

    @Test
    public void aVipGuidelineForAnUnpaidUserReachesTheDetailAsTheServersRefusal() throws Exception {
        // Guideline 1002 is the VIP guideline that this unpaid user is refused.
        Guideline guideline = download(1002);

        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The first broadcast is the service's report to the detail page: error is true and code
        // carries the server's refusal code 55001.
        assertEquals("cn.dorvebex.download.adapter.to.detail.BROADCAST", sent.get(0).getAction());
        assertTrue(sent.get(0).getBooleanExtra("error", false));
        assertEquals(55001, sent.get(0).getIntExtra("code", 0));
        assertEquals(1, offline.findByUrl(guideline.list_attachment.get(0).file_url).download_flag);
    }
}
