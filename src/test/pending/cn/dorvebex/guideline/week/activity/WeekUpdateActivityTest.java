package cn.dorvebex.guideline.week.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import cn.dorvebex.guideline.android.R;

/** Job 45: the weekly digest picks an earlier week through the week list and shows its range. */
@RunWith(RobolectricTestRunner.class)
public class WeekUpdateActivityTest {

    @Test
    public void earlierWeekPickedFromTheListIsShown() {
        Application app = RuntimeEnvironment.getApplication();
        WeekUpdateActivity activity = Robolectric.buildActivity(WeekUpdateActivity.class,
                new Intent(app, WeekUpdateActivity.class)).setup().get();

        activity.findViewById(R.id.rl_old_date).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(WeekDateActivity.class.getName(), picker.intent.getComponent().getClassName());

        Intent picked = new Intent().putExtra("weekId", 12)
                .putExtra("weekStart", "2024-03-04").putExtra("weekEnd", "2024-03-10");
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, picked);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2024-03-04~2024-03-10期", ((TextView) activity.findViewById(R.id.tv_week_date)).getText().toString());
    }
}
