/*
 * Builds the translator team bean straight from inline JSON, with no server involved, and passes
 * it in the trans extra. The test checks the leader header, one row per team member, the
 * other-guidelines section, and the detail intent that the first guideline row launches.
 */
package cn.dorvebex.guideline.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.dorvebex.guideline.android.R;
import cn.dorvebex.guideline.model.GuideTranslatorBean;

/** Job 46: the translator team of a guideline, with the team's other guidelines opening their detail. */
@RunWith(RobolectricTestRunner.class)
public class GuideTeamDetailsActivityTest {

    @Test
    public void showsTheTeamAndOpensItsOtherGuidelines() throws Exception {
        // The JSON holds a leader, two team entries and one guideline in data_list whose guide_id
        // is 5; the expectations below come from these values.
        GuideTranslatorBean team = new GuideTranslatorBean(new JSONObject("{\"data\":{\"master_name\":\"王明\","
                + "\"master_carclass\":\"主任医师\",\"master_company\":\"市一医院\",\"master_introduction\":\"心内科\","
                + "\"teams\":[{\"team_name\":\"李华\",\"team_carclass\":\"副主任医师\"},{\"team_name\":\"赵云\",\"team_carclass\":\"主治医师\"}]},"
                + "\"data_list\":[{\"guide_id\":5,\"sub_type\":1,\"title\":\"高血压指南\",\"publish_date\":\"2024-01-01\"}]}"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GuideTeamDetailsActivity.class)
                .putExtra("trans", team);
        GuideTeamDetailsActivity activity = Robolectric.buildActivity(GuideTeamDetailsActivity.class, intent).setup().get();
        // Idling the main looper runs any work posted during setup before the views are checked.
        shadowOf(Looper.getMainLooper()).idle();

        // The leader's name and title are joined by a single space.
        assertEquals("王明 主任医师", ((TextView) activity.findViewById(R.id.tv_trans_detail_master_name)).getText().toString());
        // One child per entry in teams, so two.
        assertEquals(2, ((ViewGroup) activity.findViewById(R.id.ll_team_view)).getChildCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_other_show).getVisibility());

        ((ViewGroup) activity.findViewById(R.id.ll_other_guide_view)).getChildAt(0).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(GuidelineDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The guide_id of 5 from data_list arrives as the long guideline_id extra, and the from
        // extra marks the team page as the source.
        assertEquals(5L, detail.getLongExtra("guideline_id", 0));
        assertEquals("translate_team", detail.getStringExtra("from"));
    }
}
