/*
 * Sets up storage as on a fresh install: an external directory is present, but all-files access is
 * set to ignored through AppOpsManager. It then signs in, writes two minimal PDF files into the
 * app's cache folder and opens the local PDF picker for folder 0. The test dismisses the first
 * dialog with its left button, waits for the list to fill, selects all, confirms the upload and
 * waits for the activity to finish. Finally it reads the result code and the upload summary from
 * the result intent.
 */
package cn.dorvebex.guideline.cloud.v2.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.os.Process;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import cn.dorvebex.guideline.ServerRule;
import cn.dorvebex.guideline.android.R;

/** #68: without all-files access the upload screen a cloud folder opens lists the app's own PDFs; the picked ones (#23.11: two at once) go up. */
@RunWith(RobolectricTestRunner.class)
public class CloudV2ChooseLocalPdfActivityTest {

    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    @Test
    public void pickedPdfIsUploaded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // As on a fresh install: all-files access not granted, so the screen lists the app's own folder.
        ShadowEnvironment.addExternalDir("storage");
        // MODE_IGNORED for MANAGE_EXTERNAL_STORAGE makes the all-files access check fail for this
        // app's uid and package.
        Shadows.shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
        ServerRule.signIn();
        // With two files, select-all picks more than one, so the summary count reads 2.
        for (String name : new String[]{"ward-round.pdf", "discharge.pdf"}) {
            try (FileOutputStream out = new FileOutputStream(new File(app.getCacheDir(), name))) {
                // Each file holds only a PDF header line and an end marker.
                out.write("%PDF-1.4\n%%EOF\n".getBytes("US-ASCII"));
            }
        }
        // Folder id 0 at level 0, with its name, is the folder the picked files go into.
        Intent intent = new Intent(app, CloudV2ChooseLocalPdfActivity.class)
                .putExtra("folder_id", 0).putExtra("folder_name", "我的文件").putExtra("folder_level", 0);
        CloudV2ChooseLocalPdfActivity activity = Robolectric.buildActivity(CloudV2ChooseLocalPdfActivity.class, intent).setup().get();

        // A dialog is showing when the screen opens; its left button is clicked to get past it to
        // the list.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvLeft).performClick();
        RecyclerView list = activity.findViewById(R.id.appRecyclerView);
        // The list fills after setup, so the test waits until the adapter has rows.
        ServerRule.waitFor(() -> list.getAdapter().getItemCount() > 0);
        View screen = activity.getWindow().getDecorView();
        ((View) ServerRule.viewWithText(screen, "全选").getParent()).performClick();
        // The upload goes to the stub server, and the activity finishes once it is done, so the
        // test waits for finishing.
        ServerRule.viewWithText(screen, "确定上传").performClick();
        ServerRule.waitFor(activity::isFinishing);

        ShadowActivity shadow = Shadows.shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The result text counts the uploaded files: 2 for the two PDFs.
        assertEquals("上传成功2个", shadow.getResultIntent().getStringExtra("extra_upload_result"));
    }
}
