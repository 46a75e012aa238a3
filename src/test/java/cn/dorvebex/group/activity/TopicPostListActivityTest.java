/*
 * Goes from the social circle screen's guideline tab to a topic's post list against the stub
 * server. It then posts a reply through the edit screen and feeds the edit screen's result back.
 * The post list wraps its adapter in a HeaderViewListAdapter, so counts are read from the wrapped
 * adapter and leave header rows out. The reply result is handed over with receiveResult, since the
 * two activities are built separately here.
 */
package cn.dorvebex.group.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import cn.dorvebex.group.fragment.GuidelineGroupFragment;
import cn.dorvebex.guideline.ServerRule;
import cn.dorvebex.guideline.android.R;

/** Job 85: a topic opened from the circle's guideline tab shows its posts from the groups server, and a reply posted from it joins them. */
@RunWith(RobolectricTestRunner.class)
public class TopicPostListActivityTest {

    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    @Test
    public void topicFromTheCirclesGuidelineTabShowsItsPostsAndAReplyPostedThere() throws Exception {
        ServerRule.signIn();
        SocialCircleActivity circle = Robolectric.buildActivity(SocialCircleActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SocialCircleActivity.class)).setup().get();
        GuidelineGroupFragment guidelineTab = null;
        // The circle screen's first fragment holds the tab pages as child fragments, and the loop
        // keeps the GuidelineGroupFragment among them.
        for (Fragment page : circle.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments()) {
            if (page instanceof GuidelineGroupFragment) guidelineTab = (GuidelineGroupFragment) page;
        }
        // the tab lists the topics of the guideline circle (group 20000580)
        ServerRule.rowShowing(guidelineTab.getRecyclerView(), R.id.app_header_title, "支气管哮喘防治指南（2024年版）有哪些更新？").performClick();
        // The topic screen is built from the Intent that the row click started.
        TopicPostListActivity activity = Robolectric.buildActivity(TopicPostListActivity.class, shadowOf(circle).getNextStartedActivity()).setup().get();

        ListView list = activity.findViewById(R.id.lv_data_list);
        // Waits for the first load, then the next line expects exactly one post.
        ServerRule.waitFor(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() > 0);
        assertEquals(1, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());

        // the reply screen's result comes back under the request code the reply button used
        activity.findViewById(R.id.text_reply).performClick();
        ShadowActivity.IntentForResult reply = shadowOf(activity).getNextStartedActivityForResult();
        // The reply screen is built from the Intent the button started. It publishes the text and
        // finishes once the server accepts it.
        PostEditActivity edit = Robolectric.buildActivity(PostEditActivity.class, reply.intent).setup().get();
        ((EditText) edit.findViewById(R.id.et_content)).setText("同意，补充一点随访数据");
        edit.findViewById(R.id.text_publish).performClick();
        ServerRule.waitFor(edit::isFinishing);
        // The edit screen's result code and data go to the topic screen under the original
        // request. The list must then reach two posts.
        shadowOf(activity).receiveResult(reply.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        ServerRule.waitFor(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 2);
        assertEquals(2, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
    }
}
