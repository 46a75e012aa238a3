package cn.dorvebex.group.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.dorvebex.guideline.ServerRule;
import cn.dorvebex.guideline.android.R;
import community.model.TopicInfo;

/** Job 85: a topic opened from its group's list shows its posts from the groups server. */
@RunWith(RobolectricTestRunner.class)
public class TopicPostListActivityTest {

    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    @Test
    public void topicFromTheGroupListShowsItsPosts() throws Exception {
        TopicInfo topic = new TopicInfo();
        topic.topicId = 1;
        Bundle b = new Bundle();
        b.putSerializable("topic", topic);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicPostListActivity.class).putExtras(b);
        TopicPostListActivity activity = Robolectric.buildActivity(TopicPostListActivity.class, intent).setup().get();

        ListView list = activity.findViewById(R.id.lv_data_list);
        ServerRule.waitFor(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() > 0);
        assertEquals(1, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
    }
}
