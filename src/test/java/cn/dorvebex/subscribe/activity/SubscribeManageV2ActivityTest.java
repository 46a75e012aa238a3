package cn.dorvebex.subscribe.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.common.prefs.ConfigPreferences;
import cn.dorvebex.android.api.ApiClient;
import cn.dorvebex.android.api.DorvebexApi;
import cn.dorvebex.guideline.ServerRule;
import cn.dorvebex.guideline.android.R;

/** Job 60: a department the user subscribed to shows in My › Subscriptions. */
@RunWith(RobolectricTestRunner.class)
public class SubscribeManageV2ActivityTest {

    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    @Test
    public void subscribedDepartmentIsListed() throws Exception {
        String login = DorvebexApi.checkOpenMobileByPass("13800000000", "guide123", "test-device", "", "9.14.0", "android", "");
        String token = new JSONObject(login).getJSONObject("data").getString("token");
        ConfigPreferences.userConfig.edit().putString("user_id", "10000").putString("user_token", token).commit();
        // The search screen's subscribe call, for department 1.
        ApiClient.updateSubscribe("0", "1", "", "", token);

        SubscribeManageV2Activity activity = Robolectric.buildActivity(SubscribeManageV2Activity.class,
                new Intent(RuntimeEnvironment.getApplication(), SubscribeManageV2Activity.class)).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_subscribe);
        ServerRule.waitFor(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
