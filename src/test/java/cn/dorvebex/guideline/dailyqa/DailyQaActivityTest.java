package cn.dorvebex.guideline.dailyqa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;

import cn.dorvebex.guideline.ServerRule;
import cn.dorvebex.guideline.activity.MainActivity;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.guideline.fragment.HomeGuidelineRecommendFragment;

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

    /** The home feed opens on the day's question (the server's first); tapping its card opens the quiz on it. */
    @Test
    public void homeFeedCardOpensTheDaysQuestion() throws Exception {
        ServerRule.signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment recommend = null;
        for (Fragment tab : main.getSupportFragmentManager().findFragmentByTag("TAG_HOME").getChildFragmentManager().getFragments()) {
            if (tab instanceof HomeGuidelineRecommendFragment) recommend = tab;
        }
        // the feed is looked up at each step: the home screen rebuilds its pages' views when the signed-in user's
        // subscribed tabs answer (TabPagerAdapter), which may come after the list was first taken
        Fragment feedTab = recommend;
        View card = ServerRule.rowShowingIn(() -> feedTab.getView().findViewById(R.id.alv_data_list), R.id.tv_daily_qa_title, "成人家庭自测血压的高血压诊断标准是？");
        card.performClick();

        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(DailyQaActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(1, opened.getIntExtra("qa_id", 0));
    }
}
