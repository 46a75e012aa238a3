/*
 * Opens the publisher list against the stub server and taps the row showing one publisher's name.
 * It replays the started GuidelineListActivity intent and checks the description toggle on that
 * publisher's guideline page. The publisher id travels in the intent as the string "1".
 */
package cn.dorvebex.guideline.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;


import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.dorvebex.guideline.ServerRule;
import cn.dorvebex.guideline.android.R;

/** Job 41: the publishers load from the server, and a publisher opens its guideline list, whose description expands. */
@RunWith(RobolectricTestRunner.class)
public class GuidelinePublisherListActivityTest {

    @ClassRule
    public static final ServerRule SERVER = new ServerRule();


    @Test
    public void publisherOpensItsGuidelineList() throws Exception {
        GuidelinePublisherListActivity activity = Robolectric.buildActivity(GuidelinePublisherListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GuidelinePublisherListActivity.class)).setup().get();
        View row = ServerRule.rowShowing(activity.findViewById(R.id.plv_data_list), R.id.tv_name, "心血管病学专业委员会");
        assertNotNull(row);

        row.performClick();
        Intent list = shadowOf(activity).getNextStartedActivity();
        assertEquals(GuidelineListActivity.class.getName(), list.getComponent().getClassName());
        // The id is a String extra; getStringExtra returns null for an extra stored under another
        // type.
        assertEquals("1", list.getStringExtra("publisher_id"));

        GuidelineListActivity guidelines = Robolectric.buildActivity(GuidelineListActivity.class, list).setup().get();
        View page = guidelines.getSupportFragmentManager().findFragmentById(R.id.layout_fragment).getView();
        // The toggle view may be missing or hidden until the publisher's data has loaded, so the
        // wait checks both conditions before it is clicked.
        ServerRule.waitFor(() -> page.findViewById(R.id.tvCollapse) != null && page.findViewById(R.id.tvCollapse).isShown());
        TextView expand = page.findViewById(R.id.tvCollapse);
        expand.performClick();
        // A single click switches the toggle's text to the collapse label.
        assertEquals("收起  ^", expand.getText().toString());
    }
}
