/*
 * Opens the rules screen with the task type that the task centre passes and checks which rule
 * section it shows.
 */
package cn.dorvebex.guideline.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.dorvebex.guideline.android.R;

/** #94: the check-in rules, opened as the task centre's rule links open them. */
@RunWith(RobolectricTestRunner.class)
public class GuideSignInRuleActivityTest {

    @Test
    public void showsTheCheckInRulesForTheTaskCentre() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GuideSignInRuleActivity.class)
                .putExtra("signTaskType", 1);
        GuideSignInRuleActivity activity = Robolectric.buildActivity(GuideSignInRuleActivity.class, intent).setup().get();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_sign_in_rules).getVisibility());
        // The daily-task rules are hidden, so only one section shows at a time.
        assertEquals(View.GONE, activity.findViewById(R.id.ll_daily_tasks_rules).getVisibility());
    }
}
