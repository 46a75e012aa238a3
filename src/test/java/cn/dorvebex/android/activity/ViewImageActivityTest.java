/*
 * Checks the full-screen image viewer given a "url" extra: showing and saving a figure the stub
 * server serves, reporting a failed download for an address it lacks, and refusing an empty
 * address. Loading and saving go through AsyncTask, so the first two tests make AsyncTask run
 * inline. The saved file is compared byte for byte with the stub's resource, and each outcome is
 * read from the app's own toast layout.
 */
package cn.dorvebex.android.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import cn.dorvebex.guideline.ServerRule;
import cn.dorvebex.guideline.android.R;
import stubserver.StubServer;

/** #12: the full-screen image viewer, opened as the article screens open it (a "url" extra): it shows the image and saves it. */
@RunWith(RobolectricTestRunner.class)
public class ViewImageActivityTest {

    /**
     * The saved copy of this address is later compared with the stub's files/n501_figure.png
     * resource.
     */
    private static final String FIGURE = "https://static.example/images/n501_figure.png";

    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    @Test
    public void showsTheArticleImageAndSavesItToPictures() throws Exception {
        // overrideExecutor(Runnable::run) runs AsyncTask background work on the calling thread, so
        // loading and saving finish inside the test.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewImageActivity.class);
        intent.putExtra("url", FIGURE);
        ViewImageActivity activity = Robolectric.buildActivity(ViewImageActivity.class, intent).setup().get();
        ImageView image = activity.findViewById(R.id.iv_image);
        // The image is set asynchronously, so the test polls until the ImageView has a drawable.
        ServerRule.waitFor(() -> image.getDrawable() != null);
        assertNotNull(image.getDrawable());

        activity.findViewById(R.id.iv_download).performClick();
        shadowOf(activity.getMainLooper()).idle();
        assertEquals("图片已保存到SD卡", toastText());
        // The test expects exactly one file under guideline_picture in the public Pictures
        // directory.
        File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "guideline_picture").listFiles();
        assertEquals(1, saved.length);
        // A byte-for-byte match shows that the saved file is the served image unchanged.
        assertArrayEquals(StubServer.class.getResourceAsStream("files/n501_figure.png").readAllBytes(), Files.readAllBytes(saved[0].toPath()));
    }

    @Test
    public void anImageTheServerLacksIsNotCalledSaved() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewImageActivity.class);
        intent.putExtra("url", "https://static.example/images/missing.png");
        ViewImageActivity activity = Robolectric.buildActivity(ViewImageActivity.class, intent).setup().get();

        activity.findViewById(R.id.iv_download).performClick();
        shadowOf(activity.getMainLooper()).idle();
        assertEquals("下载失败", toastText());
    }

    @Test
    public void refusesAnEmptyAddress() {
        // No executor override is needed here, because the empty address is refused during setup
        // and nothing is downloaded.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewImageActivity.class);
        intent.putExtra("url", "");
        ViewImageActivity activity = Robolectric.buildActivity(ViewImageActivity.class, intent).setup().get();

        assertTrue(activity.isFinishing());
        assertEquals("图片地址为空", toastText());
    }

    /**
     * Reads the app's custom toast layout, which holds its text in tv_toast_msg.
     */
    private static String toastText() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast_msg)).getText().toString();
    }
}
