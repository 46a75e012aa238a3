package cn.dorvebex.guideline.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import cn.dorvebex.guideline.android.R;

/** #94: the task centre, opened as the header's sign icon opens it, hands its counts to the resource details page. */
@RunWith(RobolectricTestRunner.class)
public class GuidelineTaskCenterActivityTest {

    @Test
    public void resourceDetailsOpensWithTheCounts() {
        GuidelineTaskCenterActivity activity = Robolectric.buildActivity(GuidelineTaskCenterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GuidelineTaskCenterActivity.class).putExtra("from", "header"))
                .setup().get();

        activity.findViewById(R.id.tv_resource_details).performClick();

        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(GuidelineResourceDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.hasExtra("mDownloadCount"));
        assertTrue(next.hasExtra("mCashCount"));
        assertTrue(next.hasExtra("mMailiCount"));
    }
}
