/*
 * Calls GuidelineUtil.openGuidelineFileAtPage on an empty file placed in a chosen folder and
 * inspects the Intent the activity started, through Robolectric's shadow. The unavailable flag
 * records the fallback callback, so a null Intent with the flag set means nothing opened. JUnit
 * makes a new instance for each test, so the activity, store and flag start fresh each time.
 */
package app.common.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;

import app.pdfdownload.PdfStorage;
import app.storage.DbManager;
import app.storage.LocalDataStore;
import cn.dorvebex.guideline.model.GuidelineOffline;
import com.bririzo.DorvebexComPDFActivity;

/** Opening a downloaded file: where each kind may lie, and the reader it opens in at the page asked. */
@RunWith(RobolectricTestRunner.class)
public class GuidelineUtilTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final LocalDataStore local = DbManager.getGuidelineDatabase(activity);
    /**
     * Element 0 is set by the callback that open passes in.
     */
    private final boolean[] unavailable = {false};

    /**
     * Creates the folder and an empty file, then a record with only file_name and title set.
     */
    private GuidelineOffline file(File dir, String name) throws IOException {
        dir.mkdirs();
        new File(dir, name).createNewFile();
        GuidelineOffline data = new GuidelineOffline();
        data.file_name = name;
        data.title = "高血压指南";
        return data;
    }

    private Intent open(String category, GuidelineOffline data) {
        GuidelineUtil.openGuidelineFileAtPage(activity, 0, category, local, data, null, () -> unavailable[0] = true, 3);
        // Null when nothing was started; the call also consumes the intent it returns.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void aGuidelineOpensOnlyFromTheReadersFolder() throws IOException {
        GuidelineOffline downloaded = file(StorageDirs.getGuidelineDownloadDirectory(), "g1.pdf");
        assertNull(open("guideline", downloaded));
        assertTrue(unavailable[0]);

        // The same category opens once the file sits in the PDF storage folder; path is that
        // folder with a trailing slash, not the file.
        Intent reader = open("guideline", file(new File(PdfStorage.getStorageDir()), "g2.pdf"));
        assertEquals(DorvebexComPDFActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals(PdfStorage.getStorageDir() + "/", reader.getStringExtra("path"));
    }

    @Test
    public void aSubGuidelineOpensTheReaderOnItsOwnId() throws IOException {
        // as the offline list keeps a sub-guideline (sub_type 2): its id as the sub id, the guideline id 0
        GuidelineOffline sub = file(new File(PdfStorage.getStorageDir()), "g3.pdf");
        sub.sub_type = 2;
        sub.guideline_sub_id = 1005;

        Intent reader = open("guideline", sub);
        // Read as a long extra; an extra of the same name stored as int would yield the default 0.
        assertEquals(1005L, reader.getLongExtra("id", 0));
        assertEquals(2, reader.getIntExtra("sub_type", 0));
    }

    @Test
    public void aCloudFileOpensFromTheDownloadFolderAtThePageAsked() throws IOException {
        Intent reader = open("cloud", file(StorageDirs.getGuidelineDownloadDirectory(), "c1.pdf"));

        assertFalse(unavailable[0]);
        assertEquals(StorageDirs.getGuidelineDownloadDirectory() + "/", reader.getStringExtra("path"));
        // The page asked for, 3, is saved under page plus the file name.
        assertEquals(3, ConfigPreferences.pdfPage.getInt("pagec1.pdf", 0));
    }

    @Test
    public void aCloudDocumentOfAnotherKindOpensInAViewerFromTheDownloadFolder() throws IOException {
        Intent viewer = open("cloud", file(StorageDirs.getGuidelineDownloadDirectory(), "c2.docx"));

        assertFalse(unavailable[0]);
        // A non-PDF cloud file goes to an outside viewer, and a .docx gets the application/msword
        // type.
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("application/msword", viewer.getType());
        assertTrue(viewer.getData().getPath().endsWith("/sample_app/download/c2.docx"));
        // the viewer may read the file the app's provider hands it
        assertTrue((viewer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }
}
