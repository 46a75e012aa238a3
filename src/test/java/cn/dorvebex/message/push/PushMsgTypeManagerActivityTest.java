package cn.dorvebex.message.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.common.prefs.ConfigPreferences;
import cn.dorvebex.guideline.ServerRule;
import cn.dorvebex.guideline.android.R;
import stubserver.StubServer;

/** Job 62: Settings' push-type screen lists the signed-in user's switches from the server, group by group. */
@RunWith(RobolectricTestRunner.class)
public class PushMsgTypeManagerActivityTest {

    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    @Test
    public void listsTheUsersPushSwitches() throws Exception {
        ConfigPreferences.userConfig.edit().putString("user_id", "10000").commit();
        PushMsgTypeManagerActivity activity = Robolectric.buildActivity(PushMsgTypeManagerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PushMsgTypeManagerActivity.class)).setup().get();

        RecyclerView switches = activity.findViewById(R.id.arvPushTypeSwitch);
        ServerRule.waitFor(() -> switches.getAdapter().getItemCount() > 0);
        // Five groups: two subscription, two news, two marketing, one order and one account switch.
        assertEquals(8, switches.getAdapter().getItemCount());
    }

    /** A user who has set no switch yet gets them off for subscriptions; turning one on is kept by the server. */
    @Test
    public void aNewUsersSubscriptionSwitchTurnedOnIsKept() throws Exception {
        ConfigPreferences.userConfig.edit().putString("user_id", "10000").commit();
        PushMsgTypeManagerActivity activity = Robolectric.buildActivity(PushMsgTypeManagerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PushMsgTypeManagerActivity.class)).setup().get();

        CheckBox guide = ServerRule.rowShowing(activity.findViewById(R.id.arvPushTypeSwitch), R.id.tv_push_switch_name, "订阅指南更新")
                .findViewById(R.id.cb_push_switch);
        assertFalse(guide.isChecked());
        guide.performClick();
        ServerRule.waitFor(() -> !StubServer.store().savedOf("10000", "push_switch").isEmpty());
        assertEquals("[{\"switch_key\":\"sub_guide\",\"switch_flg\":1}]", StubServer.store().savedOf("10000", "push_switch").toString());
    }
}
