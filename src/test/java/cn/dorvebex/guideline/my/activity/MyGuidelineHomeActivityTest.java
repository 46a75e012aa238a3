package cn.dorvebex.guideline.my.activity;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.bririzo.DorvebexComPDFActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import app.pdfdownload.PdfStorage;
import app.storage.DbManager;
import app.storage.GuidelineOfflineDb;
import cn.dorvebex.guideline.ServerRule;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.guideline.model.GuidelineOffline;

/** #55: the offline library, opened from the My tab, lists the downloaded PDFs whose files are still on disk. */
@RunWith(RobolectricTestRunner.class)
public class MyGuidelineHomeActivityTest {

    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    private static GuidelineOffline downloaded(String title, String fileName) {
        GuidelineOffline item = new GuidelineOffline();
        item.type = 1;
        item.download_flag = 2;
        item.userid = "0";
        item.title = title;
        item.url = "https://api.guideapp.example/f/" + fileName;
        item.file_name = fileName;
        return item;
    }

    @Test
    public void listsDownloadsWhoseFileIsOnDisk() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        GuidelineOfflineDb db = DbManager.getUserGuidelineDatabase(app);
        db.saveOffline(downloaded("高血压防治指南", "hypertension.pdf"));
        db.saveOffline(downloaded("已删除文件的指南", "removed.pdf"));
        File dir = new File(PdfStorage.getStorageDir());
        dir.mkdirs();
        new File(dir, "hypertension.pdf").createNewFile();

        MyGuidelineHomeActivity activity = Robolectric.buildActivity(MyGuidelineHomeActivity.class,
                new Intent(app, MyGuidelineHomeActivity.class)).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        ServerRule.waitFor(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(1, list.getAdapter().getItemCount());
    }

    /** #22.2: tapping a downloaded guideline loads its attachment rows and opens the file in the reader. */
    @Test
    public void aDownloadedGuidelineOpensInTheReader() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        GuidelineOffline item = downloaded("成人高血压基层诊疗指南（2023年）", "g1001.pdf");
        item.guideline_id = 1001L;
        item.sub_type = 1;
        DbManager.getUserGuidelineDatabase(app).saveOffline(item);
        File dir = new File(PdfStorage.getStorageDir());
        dir.mkdirs();
        ServerRule.writePdf(new File(dir, "g1001.pdf"), 1, "g1001");

        MyGuidelineHomeActivity activity = Robolectric.buildActivity(MyGuidelineHomeActivity.class,
                new Intent(app, MyGuidelineHomeActivity.class)).setup().get();
        ServerRule.rowShowing(activity.findViewById(R.id.recyclerView), R.id.textTitle, "成人高血压").performClick();
        assertEquals("g1001.pdf", ServerRule.started(activity, DorvebexComPDFActivity.class).getStringExtra("file_name"));
    }
}
