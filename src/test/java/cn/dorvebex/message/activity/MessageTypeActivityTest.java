/*
 * Robolectric test of MessageTypeActivity opened with per-type unread counts as extras. A count
 * above zero shows that type's red dot and zero hides it. Tapping a type opens MessageListActivity
 * for that type and clears its dot.
 */
package cn.dorvebex.message.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.dorvebex.guideline.android.R;

/** Job 61: the message inbox by type, opened as the home header's message icon opens it. */
@RunWith(RobolectricTestRunner.class)
public class MessageTypeActivityTest {

    @Test
    public void unreadCountsShowDotsAndATypeOpensItsList() {
        Application app = RuntimeEnvironment.getApplication();
        // adminCount 2 should light the admin dot, and newsCount 0 should leave the news dot gone.
        Intent intent = new Intent(app, MessageTypeActivity.class).putExtra("adminCount", 2).putExtra("newsCount", 0);
        MessageTypeActivity activity = Robolectric.buildActivity(MessageTypeActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.red_dot_admin).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.red_dot_new).getVisibility());

        activity.findViewById(R.id.ll_msg_admin).performClick();
        // Robolectric records the started intent instead of launching it.
        Intent list = shadowOf(activity).getNextStartedActivity();
        assertEquals(MessageListActivity.class.getName(), list.getComponent().getClassName());
        // The admin entry passes noticeType 1; the default 0 would mean the extra was never set.
        assertEquals(1, list.getIntExtra("noticeType", 0));
        // The dot is hidden by the tap itself, with no list screen having run.
        assertEquals(View.GONE, activity.findViewById(R.id.red_dot_admin).getVisibility());
    }
}
