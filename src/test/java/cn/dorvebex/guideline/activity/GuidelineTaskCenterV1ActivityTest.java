/*
 * Checks the older task centre, which runs with no ServerRule: the permanent task rows it lays out
 * when it opens, and the daily first-visit flag it keeps in ConfigPreferences.userConfig. The
 * second test depends on a pause followed by a resume turning that flag from true to false.
 */
package cn.dorvebex.guideline.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.common.prefs.ConfigPreferences;
import cn.dorvebex.guideline.android.R;

/** #95: the older task centre opens with its fixed task rows, and the first visit of a day is told apart. */
@RunWith(RobolectricTestRunner.class)
public class GuidelineTaskCenterV1ActivityTest {

    @Test
    public void opensWithTheTwoFixedDrugLeafletTasks() {
        GuidelineTaskCenterV1Activity activity = Robolectric.buildActivity(GuidelineTaskCenterV1Activity.class,
                new Intent(RuntimeEnvironment.getApplication(), GuidelineTaskCenterV1Activity.class)).setup().get();

        LinearLayout permanent = activity.findViewById(R.id.containerPermanentTask);
        // Using >= allows more permanent rows after the two that are checked by position.
        assertTrue(permanent.getChildCount() >= 2);
        assertEquals("上传药品说明书", ((TextView) permanent.getChildAt(0).findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("纠错药品说明书", ((TextView) permanent.getChildAt(1).findViewById(R.id.tvTitle)).getText().toString());
    }

    @Test
    public void onlyTheFirstVisitOfTheDayIsMarkedFirst() {
        ActivityController<GuidelineTaskCenterV1Activity> controller = Robolectric.buildActivity(GuidelineTaskCenterV1Activity.class,
                new Intent(RuntimeEnvironment.getApplication(), GuidelineTaskCenterV1Activity.class)).setup();
        // With a default of false, this passes only if the activity stored true.
        assertTrue(ConfigPreferences.userConfig.getBoolean("daily_task_first", false));

        // The default of true in the next read shows that the flag was stored as false, not merely
        // removed.
        controller.pause().resume();
        assertFalse(ConfigPreferences.userConfig.getBoolean("daily_task_first", true));
    }
}
