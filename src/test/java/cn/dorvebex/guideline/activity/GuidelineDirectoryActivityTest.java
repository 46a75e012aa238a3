/*
 * Drives the guideline contents screen under Robolectric against the stub server held by the class
 * rule. The first test reaches the contents screen through the detail page.
 * ServerRule.readFromDetail leaves a started reader intent, the detail page's directory item
 * starts the contents screen, and that recorded intent is replayed to build it. The second test
 * builds the detail page directly and hands a chapter list to launchDramelorStatic. It then checks
 * that the reader and the saved jump position follow the tapped chapter. The @Config qualifiers
 * fix a 360 by 640 dp screen, so rows are laid out at a known width.
 */
package cn.dorvebex.guideline.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.bririzo.DorvebexComPDFActivity;
import com.dramelor.sdk.entry.Chapters;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import app.common.prefs.ConfigPreferences;
import cn.dorvebex.guideline.ServerRule;
import cn.dorvebex.guideline.android.R;

/** The contents (指南目录) the guideline detail's 目录 opens: once the guideline is downloaded, a chapter opens it in the reader. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class GuidelineDirectoryActivityTest {

    /**
     * One stub server serves every test in the class; as a ClassRule it is set up before the first
     * test and torn down after the last.
     */
    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    @Test
    public void aChapterOfTheDownloadedGuidelineOpensItInTheReader() throws Exception {
        // the read button downloads the guideline, and the reader opens it
        GuidelineDetailActivity detail = ServerRule.readFromDetail(1001L);
        // getNextStartedActivity removes the intent it returns, so this check also clears the
        // reader launch; the next call returns the intent started by the directory item click.
        assertEquals(DorvebexComPDFActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        ListView directory = detail.findViewById(R.id.mlv_directory);
        // Clicking position 0 of the detail page's directory list starts the contents screen; the
        // id argument is simply 0.
        directory.performItemClick(directory.getChildAt(0), 0, 0);
        // Robolectric records started intents without starting them, so the contents activity is
        // built here from the intent the detail page recorded.
        GuidelineDirectoryActivity contents = Robolectric.buildActivity(GuidelineDirectoryActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        RecyclerView chapters = contents.findViewById(R.id.alv_directory_list);
        // Both chapter rows are fetched so their bounds can be compared: the gap must be under a
        // quarter of the first row's height, so with a 48 px row, 48 / 4 is 12 in integer division
        // and a gap of up to 11 px passes.
        View first = ServerRule.rowShowing(chapters, R.id.tv_directory_level02_name, "1. Scope");
        View second = ServerRule.rowShowing(chapters, R.id.tv_directory_level02_name, "2. Recommendations");
        // a thin divider between the chapters
        assertTrue(second.getTop() - first.getBottom() < first.getHeight() / 4);

        // Tapping a chapter of the downloaded guideline starts the PDF reader, and file_name
        // carries the downloaded file's name.
        first.performClick();
        Intent reader = shadowOf(contents).getNextStartedActivity();
        assertEquals(DorvebexComPDFActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals("成人高血压基层诊疗指南（2023年）.pdf", reader.getStringExtra("file_name"));
    }

    @Test
    public void aFullTextChapterOpensTheReaderAtThatChapter() throws Exception {
        // Signed in, then the detail page opens guideline 6002 with sub_type 1, arriving from the
        // departments list.
        ServerRule.signIn();
        GuidelineDetailActivity detail = Robolectric.buildActivity(GuidelineDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                GuidelineDetailActivity.class).putExtra("guideline_id", 6002L).putExtra("sub_type", 1).putExtra("from", "departments")).setup().get();
        // The detail page loads its full text asynchronously; waitFor polls until
        // getDramelorContent is non-null, and that content is then passed on to the contents
        // screen.
        ServerRule.waitFor(() -> GuidelineDetailActivity.getDramelorContent(detail) != null);
        // the full text's chapters, as the detail page hands them on once the SDK has loaded the guideline
        GuidelineDirectoryActivity.launchDramelorStatic(detail, 1, 6002L, 1, "指南目录", null, "", 0, 0, GuidelineDetailActivity.getDramelorContent(detail),
                Arrays.asList(new Chapters("1", "1. Scope", "sec-1"), new Chapters("1", "2. Recommendations", "sec-2")));
        // The contents screen is again built from the intent the detail page recorded.
        GuidelineDirectoryActivity contents = Robolectric.buildActivity(GuidelineDirectoryActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        RecyclerView chapters = contents.findViewById(R.id.alv_directory_list);
        // Taps the second chapter, the one built with the anchor sec-2.
        ServerRule.rowShowing(chapters, R.id.tv_directory_level02_name, "2. Recommendations").performClick();

        // A full-text chapter starts DramelorReadActivity rather than the PDF reader, and the
        // chapter's anchor is saved under the key page followed by the guideline id, here
        // page6002.
        assertEquals(DramelorReadActivity.class.getName(), shadowOf(contents).getNextStartedActivity().getComponent().getClassName());
        // the position the reader jumps to once the full text has loaded
        assertEquals("sec-2", ConfigPreferences.pdfPage.getString("page6002", ""));
    }
}
