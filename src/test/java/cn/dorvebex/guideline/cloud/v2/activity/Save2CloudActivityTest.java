/*
 * Checks how Save2CloudActivity takes in a PDF that another app shares with an ACTION_VIEW intent.
 * A view intent for a PDF must resolve to this activity, which then shows the file's name and
 * enables its upload button. Opening a second file with the same name must leave that file's
 * content in the copy under the app's external "upload" directory. Files are written to the cache
 * directory and passed as file URIs.
 */
package cn.dorvebex.guideline.cloud.v2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import cn.dorvebex.guideline.android.R;

/** #69: a PDF another app opens with "view" lands on the save-to-cloud screen, ready to upload. */
@RunWith(RobolectricTestRunner.class)
public class Save2CloudActivityTest {

    @Test
    public void aPdfViewIntentOpensTheSaveScreenWithTheFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The file holds only a PDF header line and an end marker.
        File pdf = new File(app.getCacheDir(), "shared-guide.pdf");
        try (FileOutputStream out = new FileOutputStream(pdf)) {
            out.write("%PDF-1.4\n%%EOF\n".getBytes("US-ASCII"));
        }
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(pdf), "application/pdf");

        // Resolving through the package manager tests the manifest's intent filter, not just that
        // the activity can be built.
        ResolveInfo target = app.getPackageManager().resolveActivity(view, 0);
        assertEquals(Save2CloudActivity.class.getName(), target.activityInfo.name);

        // The resolved class is set on the same intent, so the activity gets the original data URI
        // and MIME type.
        view.setClassName(app, target.activityInfo.name);
        Save2CloudActivity activity = Robolectric.buildActivity(Save2CloudActivity.class, view).setup().get();
        // The title shows the shared file's name, taken from the URI.
        assertEquals("shared-guide.pdf", ((TextView) activity.findViewById(R.id.tvSavePDFTitle)).getText().toString());
        assertTrue(((Button) activity.findViewById(R.id.btnSaveToCloud)).isEnabled());
    }

    @Test
    public void aSecondPdfWithTheSameNameIsCopiedWithItsOwnContent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File copy = null;
        // Two files share the name same-name.pdf, one in directory a and one in b, with different
        // contents, and each is opened in turn.
        for (String content : new String[] {"%PDF-1.4 first\n", "%PDF-1.4 second\n"}) {
            File dir = new File(app.getCacheDir(), content.contains("first") ? "a" : "b");
            dir.mkdirs();
            File pdf = new File(dir, "same-name.pdf");
            try (FileOutputStream out = new FileOutputStream(pdf)) {
                out.write(content.getBytes("US-ASCII"));
            }
            Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(pdf), "application/pdf")
                    .setClassName(app, Save2CloudActivity.class.getName());
            Robolectric.buildActivity(Save2CloudActivity.class, view).setup();
            // Both files map to the same copy path, so after the loop it holds whatever the later
            // open wrote.
            copy = new File(new File(app.getExternalFilesDir(null), "upload"), "same-name.pdf");
        }
        // Finding "second" shows the later file replaced the first copy rather than the first copy
        // being kept.
        assertEquals("%PDF-1.4 second\n", new String(java.nio.file.Files.readAllBytes(copy.toPath()), "US-ASCII"));
    }
}
