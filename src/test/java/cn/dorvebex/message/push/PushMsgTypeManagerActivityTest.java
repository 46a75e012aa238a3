package cn.dorvebex.message.push;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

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
}
