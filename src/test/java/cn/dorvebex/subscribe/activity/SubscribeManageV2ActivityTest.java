package cn.dorvebex.subscribe.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.dorvebex.android.api.ApiClient;
import cn.dorvebex.guideline.ServerRule;
import cn.dorvebex.guideline.android.R;

/** Job 60: a department the user subscribed to shows in My › Subscriptions. */
@RunWith(RobolectricTestRunner.class)
public class SubscribeManageV2ActivityTest {

    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    @Test
    public void subscribedDepartmentIsListed() throws Exception {
        String token = ServerRule.signIn().token;
        // The search screen's subscribe call, for department 1.
        ApiClient.updateSubscribe("0", "1", "", "", token);

        SubscribeManageV2Activity activity = Robolectric.buildActivity(SubscribeManageV2Activity.class,
                new Intent(RuntimeEnvironment.getApplication(), SubscribeManageV2Activity.class)).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_subscribe);
        ServerRule.waitFor(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
