package cn.dorvebex.guideline.dailyqa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.dorvebex.guideline.android.R;

/** Job 52: the daily Q&A opens on the question the home card names, and its back arrow closes it. */
@RunWith(RobolectricTestRunner.class)
public class DailyQaActivityTest {

    @Test
    public void opensOnTheCardsQuestionAndBackCloses() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        DailyQaActivity.Companion.start(home, 7, "B", "");
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(7, opened.getIntExtra("qa_id", 0));

        DailyQaActivity activity = Robolectric.buildActivity(DailyQaActivity.class, opened).setup().get();
        activity.findViewById(R.id.iv_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
