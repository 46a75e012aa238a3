package cn.dorvebex.guideline.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bririzo.DorvebexComPDFActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import cn.dorvebex.guideline.ServerRule;
import cn.dorvebex.guideline.android.R;

/** The contents (指南目录) the guideline detail's 目录 opens: once the guideline is downloaded, a chapter opens it in the reader. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class GuidelineDirectoryActivityTest {

    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    @Test
    public void aChapterOfTheDownloadedGuidelineOpensItInTheReader() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ServerRule.signIn();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
        Intent open = new Intent(app, GuidelineDetailActivity.class).putExtra("guideline_id", 1001L).putExtra("sub_type", 1).putExtra("from", "departments");
        GuidelineDetailActivity detail = Robolectric.buildActivity(GuidelineDetailActivity.class, open).setup().get();
        TextView title = detail.findViewById(R.id.tv_artical_title);
        ServerRule.waitFor(() -> title.length() > 0);
        // the read button downloads the guideline, and the reader opens it
        detail.findViewById(R.id.tv_download).performClick();
        ServerRule.runStartedDownload();
        ServerRule.waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        assertEquals(DorvebexComPDFActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        ListView directory = detail.findViewById(R.id.mlv_directory);
        directory.performItemClick(directory.getChildAt(0), 0, 0);
        GuidelineDirectoryActivity contents = Robolectric.buildActivity(GuidelineDirectoryActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        RecyclerView chapters = contents.findViewById(R.id.alv_directory_list);
        View first = ServerRule.rowShowing(chapters, R.id.tv_directory_level02_name, "1. Scope");
        View second = ServerRule.rowShowing(chapters, R.id.tv_directory_level02_name, "2. Recommendations");
        // a thin divider between the chapters
        assertTrue(second.getTop() - first.getBottom() < first.getHeight() / 4);

        first.performClick();
        Intent reader = shadowOf(contents).getNextStartedActivity();
        assertEquals(DorvebexComPDFActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals("成人高血压基层诊疗指南（2023年）.pdf", reader.getStringExtra("file_name"));
    }
}
