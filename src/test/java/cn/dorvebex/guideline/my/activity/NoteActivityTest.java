/*
 * Signs in, sets up mounted external storage with free space, and writes a one-page PDF and a
 * small XFDF annotation file. The first AnnotNoteFragment's mUserRepo then uploads the PDF to the
 * cloud drive and the annotations against the returned file id. A fresh NoteActivity must list
 * that one file. The test then fetches the file's download link, downloads it through
 * PdfDownloadHelper, taps the row and expects the reader to start with the file name. Finally it
 * uploads annotations for ids "1001" and "2001" and searches SearchNoteActivity for two keywords,
 * each expected as a row in the first fragment's list.
 */
package cn.dorvebex.guideline.my.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import cn.dorvebex.guideline.ServerRule;
import app.pdfdownload.DownloadListener;
import app.pdfdownload.PdfDownloadHelper;
import app.storage.DbManager;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.guideline.cloud.v2.bean.CloudV2PdfFileBean;
import cn.dorvebex.guideline.my.fragment.AnnotNoteFragment;

/** #59: a PDF whose annotations were saved to the cloud is listed on the notes screen the My tab opens (#23.13: and
 * reopens from there), and found by the notes search. */
@RunWith(RobolectricTestRunner.class)
public class NoteActivityTest {

    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    /**
     * Builds and sets up a new NoteActivity on each call; the test opens one to reach its
     * fragment's repository and a second to read the list.
     */
    private static NoteActivity open(Application app) {
        return Robolectric.buildActivity(NoteActivity.class, new Intent(app, NoteActivity.class)).setup().get();
    }

    @Test
    public void annotatedPdfIsListed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ServerRule.signIn();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // 1000 total, free and available blocks are registered for external storage, so storage
        // checks see a mounted volume with room.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
        File pdf = new File(app.getCacheDir(), "ward-round.pdf");
        ServerRule.writePdf(pdf, 1, "ward round");
        File xfdf = new File(app.getCacheDir(), "notes.xfdf");
        try (FileOutputStream out = new FileOutputStream(xfdf)) {
            // A minimal XFDF holding one highlight on page 0 is enough to count as saved
            // annotations.
            out.write("<xfdf><annots><highlight page=\"0\"/></annots></xfdf>".getBytes("UTF-8"));
        }
        AnnotNoteFragment first = (AnnotNoteFragment) open(app).getSupportFragmentManager().getFragments().get(0);
        // a PDF of the user's drive, annotated
        String uploaded = first.mUserRepo.uploadCloudFiles(new HashMap<>(), Collections.singletonList(pdf)).blockingFirst();
        Map<String, Object> params = new HashMap<>();
        // The upload's answer keys data_list by file name; the "ward-round.pdf" entry supplies the
        // file_id and resource_id used below.
        JSONObject drive = new JSONObject(uploaded).getJSONObject("data_list").getJSONObject("ward-round.pdf");
        String fileId = drive.getString("file_id");
        params.put("file_id", fileId);
        // file_id ties the annotations to the PDF; blockingFirst waits for the answer before the
        // notes screen is opened.
        first.mUserRepo.uploadFile(params, xfdf).blockingFirst();

        NoteActivity activity = open(app);
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        ServerRule.waitFor(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(1, list.getAdapter().getItemCount());

        // #23.13: the file, already opened from the drive (its file tab's link and download), reopens from the note
        Map<String, Object> ids = new HashMap<>();
        // resource_ids is sent as a JSON array string, so a resource id of 5 is sent as "[5]".
        ids.put("resource_ids", "[" + drive.getLong("resource_id") + "]");
        String dlink = first.mUserRepo.cloudDiskDownload(ids).blockingFirst().getData_list().get("ward-round.pdf").getDlink();
        new PdfDownloadHelper(activity, DbManager.getUserGuidelineDatabase(app), new DownloadListener() {
            @Override public void setTextviewEnable() { }
            @Override public void setTextviewDownloaded() { }
            @Override public void openPdf(String filePath) { }
            @Override public void fileIsNull() { }
        }).downloadCloudV2PdfChecked(new CloudV2PdfFileBean((int) drive.getLong("resource_id"), fileId, "ward-round.pdf", dlink));
        ServerRule.runStartedDownload();
        // After the started download runs, the wait ends as soon as the app has sent any
        // broadcast.
        ServerRule.waitFor(() -> !shadowOf(app).getBroadcastIntents().isEmpty());
        ServerRule.rowShowing(list, R.id.tvTitle, "ward-round").performClick();
        ServerRule.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // peekNextStartedActivity only looks at the intent; getNextStartedActivity then takes that
        // same intent for the checks.
        Intent reader = shadowOf(activity).getNextStartedActivity();
        assertNotNull(reader);
        assertEquals("ward-round.pdf", reader.getStringExtra("file_name"));

        for (String id : new String[]{"1001", "2001"}) {
            // The params map is reused and only file_id changes; these ids are sent as they stand.
            params.put("file_id", id);
            first.mUserRepo.uploadFile(params, xfdf).blockingFirst();
        }
        SearchNoteActivity search = Robolectric.buildActivity(SearchNoteActivity.class).setup().get();
        AnnotNoteFragment found = (AnnotNoteFragment) search.getSupportFragmentManager().getFragments().get(0);
        for (String keyword : new String[]{"高血压", "糖尿病"}) {
            // typed and searched at once, before the keyboard comes up (300 ms); the button asks both tabs
            ((EditText) search.findViewById(R.id.etKeyword)).setText(keyword);
            ServerRule.tap(search.findViewById(R.id.textSearch));
            // The keyword doubles as the assertion message, so a failure names the keyword that
            // found no row.
            assertNotNull(keyword, ServerRule.rowShowing(found.requireView().findViewById(R.id.recyclerView), R.id.tvTitle, keyword));
        }
    }
}
