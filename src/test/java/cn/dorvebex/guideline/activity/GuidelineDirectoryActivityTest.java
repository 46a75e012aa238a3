package cn.dorvebex.guideline.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.bririzo.DorvebexComPDFActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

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
        // the read button downloads the guideline, and the reader opens it
        GuidelineDetailActivity detail = ServerRule.readFromDetail(1001L);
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
