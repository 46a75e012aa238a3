package cn.dorvebex.guideline.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.json.JSONArray;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.dorvebex.android.api.ApiClient;
import cn.dorvebex.guideline.AppApplication;
import cn.dorvebex.guideline.ServerRule;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.subscribe.activity.SubscribeManageActivity;

/** Jobs 25/60: a subscribed department is a home tab listing its guidelines; the channel manager's tap opens it. */
@RunWith(RobolectricTestRunner.class)
public class HomeSubscribeTabTest {

    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    /** Signs in with department 1 (心血管内科) as the only subscription and shows the home tab; waits for its subscribed tab. */
    private static FragmentActivity homeWithSubscription() throws Exception {
        // the channel manager's save call
        ApiClient.updateSubscribe(new JSONArray("[{\"content_id\":1,\"content_type\":\"category\",\"content_name\":\"心血管内科\",\"list_order\":1}]"),
                ServerRule.signIn().token);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new HomeFragment()).commitNow();
        TabLayout tabs = host.findViewById(R.id.tabLayout);
        ServerRule.waitFor(() -> tabs.getTabCount() == 8);
        assertEquals("心血管内科", tabs.getTabAt(7).getText().toString());
        return host;
    }

    @Test
    public void subscribedDepartmentTabListsItsGuidelines() throws Exception {
        FragmentActivity host = homeWithSubscription();
        ((ViewPager) host.findViewById(R.id.fragmentViewPager)).setCurrentItem(7);
        // the department's newest guideline heads the tab's list, a VIP one (with its price) under the VIP tag
        assertTrue(ServerRule.waitForText(host, "VIP 心房颤动管理指南（2023）中文翻译版").contains("VIP 心房颤动管理指南（2023）中文翻译版"));
    }

    /** Opens the channel manager from the home's button, as the user does; waits for its subscribed list. */
    private static RecyclerView channelManager(FragmentActivity host, int subscriptions) {
        host.findViewById(R.id.btnChannelManage).performClick();
        Intent started = shadowOf(host).getNextStartedActivity();
        SubscribeManageActivity manager = Robolectric.buildActivity(SubscribeManageActivity.class, started).setup().get();
        RecyclerView subscribed = manager.findViewById(R.id.selectChannelRecycle);
        ServerRule.waitFor(() -> subscribed.getChildCount() == subscriptions);
        return subscribed;
    }

    @Test
    public void channelManagerTapSelectsTheSubscribedTab() throws Exception {
        FragmentActivity host = homeWithSubscription();
        channelManager(host, 1).getChildAt(0).findViewById(R.id.item_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(7, ((ViewPager) host.findViewById(R.id.fragmentViewPager)).getCurrentItem());
    }

    /** The manager's confirm saves its list (content_type, content_id, …) and the home rebuilds its tabs from it. */
    @Test
    public void savingInTheChannelManagerRebuildsTheTabs() throws Exception {
        FragmentActivity host = homeWithSubscription();
        // the manager's search screen subscribes a second department
        ApiClient.updateSubscribe("0", "4", "", "", AppApplication.getUserToken());
        channelManager(host, 2).getRootView().findViewById(R.id.btn_sure).performClick();
        TabLayout tabs = host.findViewById(R.id.tabLayout);
        ServerRule.waitFor(() -> tabs.getTabCount() == 9);
        assertEquals("内分泌科", tabs.getTabAt(8).getText().toString());
        ((ViewPager) host.findViewById(R.id.fragmentViewPager)).setCurrentItem(8);
        assertTrue(ServerRule.waitForText(host, "2型糖尿病防治指南（2024年版）").contains("2型糖尿病防治指南（2024年版）"));
    }
}
