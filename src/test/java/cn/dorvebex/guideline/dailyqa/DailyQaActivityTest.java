package cn.dorvebex.guideline.dailyqa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;

import cn.dorvebex.guideline.ServerRule;
import cn.dorvebex.guideline.android.R;

/** Job 52: the daily Q&A opens on the question the home card names, and its back arrow closes it. */
@RunWith(RobolectricTestRunner.class)
public class DailyQaActivityTest {

    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    @Test
    public void opensOnTheCardsQuestionAndBackCloses() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        DailyQaActivity.Companion.start(home, 3, "B", "");
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(3, opened.getIntExtra("qa_id", 0));

        DailyQaActivity activity = Robolectric.buildActivity(DailyQaActivity.class, opened).setup().get();
        TextView date = activity.findViewById(R.id.tv_date_badge);
        // The server dates its questions one a day back from today; question 3 is the third.
        LocalDate asked = LocalDate.now().minusDays(2);
        String expected = asked.getMonthValue() + "月" + asked.getDayOfMonth() + "日";
        ServerRule.waitFor(() -> expected.contentEquals(date.getText()));
        assertEquals(expected, date.getText().toString());

        activity.findViewById(R.id.iv_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
