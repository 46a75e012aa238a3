/*
 * Launches the MR list screen and fills its expandable list from parsed JSON instead of the
 * network. It then expands the group, clicks its first child and checks that the account home is
 * started for a result with the tapped account. ConfigPreferences is set up before the activity is
 * built, because the plain Application named in @Config does no setup of its own.
 */
package cn.dorvebex.emrandroid.mr.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ExpandableListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import adapter.MrGroupAdapter;
import app.common.prefs.ConfigPreferences;
import cn.dorvebex.emrandroid.R;
import model.AccountInfo;
import parser.MessageListParser;

/** Job 101: the list of MR accounts opens an account's home with the account. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MrListActivityTest {

    @Test
    public void tappedAccountOpensItsHome() throws Exception {
        ConfigPreferences.init(RuntimeEnvironment.getApplication());
        MrListActivity activity = Robolectric.buildActivity(MrListActivity.class).setup().get();
        ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.elv_data_list);
        MrGroupAdapter adapter = (MrGroupAdapter) list.getExpandableListAdapter();
        // The parsed list holds one group with one account, id 11. The list view only shows it
        // after notifyDataSetChanged.
        adapter.setGroupList(MessageListParser.parseGroupList("{\"datalist\":[{\"type\":\"mr_group_focus\","
                + "\"title\":\"我的关注\",\"list\":[{\"id\":11,\"nick\":\"王代表\"}]}]}"));
        adapter.notifyDataSetChanged();
        list.expandGroup(0);

        // Flat position 1 is the group's first account.
        list.performItemClick(null, 1, 0);

        Intent next = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MrAccountHomeActivity.class.getName(), next.getComponent().getClassName());
        // The account travels as a Serializable extra under the key mr, and its id must match the
        // tapped row's 11.
        assertEquals(11, ((AccountInfo) next.getSerializableExtra("mr")).id);
    }
}
