package cn.dorvebex.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;

import com.google.android.material.tabs.TabLayout;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Date;

import app.common.prefs.ConfigPreferences;
import cn.dorvebex.guideline.ServerRule;
import cn.dorvebex.guideline.activity.GuidelineDetailActivity;
import cn.dorvebex.guideline.activity.MainActivity;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.vip.api.PayApi;
import cn.dorvebex.vip.bean.VipBean;
import stubserver.StubServer;

/** Job 63: the purchase history My opens lists the orders by kind, one tab each. */
@RunWith(RobolectricTestRunner.class)
public class OrderActivityTest {

    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    @Test
    public void showsOneTabPerOrderKind() {
        ConfigPreferences.userConfig.edit().putString("user_id", "10000").commit();
        // The intent UserCenterFragment builds for "购买记录".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderActivity.class);

        OrderActivity activity = Robolectric.buildActivity(OrderActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        assertEquals(5, tabs.getTabCount());
        assertEquals("联合会员", tabs.getTabAt(0).getText().toString());
        assertEquals("单篇指南", tabs.getTabAt(4).getText().toString());
    }

    /**
     * #27.3: from the My tab's 购买记录, 单篇指南 lists the bought guideline (not the VIP card), dated by its day, and a
     * tap opens the guideline's detail with its sub type.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void boughtGuidelineOpensFromTheMyTabsOrders() throws Exception {
        String userId = ServerRule.signIn().userid;
        // the pay screen's charges for guideline 1002 (sub type 1) and the VIP month card, which the test pays
        PayApi.fetchPayInfo(userId, VipBean.CHANNAL_SINGLE_PAGE, 1002, 1, 29.9, "alipay");
        PayApi.fetchPayInfo(userId, 11, 0, 0, 30, "alipay");
        for (JsonObject order : StubServer.store().savedOf(userId, "orders")) order.addProperty("status", "paid");

        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        ServerRule.started(main, AdDialogActivity.class); // the pop-up ad the start opens: starting a screen drops a tap not yet run
        ServerRule.tap(main.findViewById(R.id.main_tab_radio_my));
        ServerRule.waitForText(main, "购买记录");
        // the VIP card's answer fills the card and so moves the rows below it: the row is scrolled to after it
        TextView vipName = main.findViewById(R.id.tv_vip_name);
        ServerRule.waitFor(() -> vipName.length() > 0);
        View entry = (View) ServerRule.viewWithText(main.getWindow().getDecorView(), "购买记录").getParent();
        entry.requestRectangleOnScreen(new Rect(0, 0, entry.getWidth(), entry.getHeight()), true);
        ServerRule.tap(entry);

        OrderActivity orders = Robolectric.buildActivity(OrderActivity.class, ServerRule.started(main, OrderActivity.class)).setup().get();
        ServerRule.tap(((TabLayout) orders.findViewById(R.id.tabLayout)).getTabAt(4).view);
        RecyclerView[] list = new RecyclerView[1];
        ServerRule.waitFor(() -> {
            for (Fragment f : orders.getSupportFragmentManager().getFragments()) {
                if (f.getArguments().getInt("type") == 2 && f.getView() != null) list[0] = f.getView().findViewById(R.id.recyclerView);
            }
            return list[0] != null;
        });
        View row = ServerRule.rowShowing(list[0], R.id.textTitle, "慢性心力衰竭诊断和治疗指南（2022年）");
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), ((TextView) row.findViewById(R.id.textDate)).getText().toString());
        assertNull(ServerRule.viewWithText(list[0], "指南VIP月卡"));

        list[0].requestLayout(); // back to the screen's size from rowShowing's
        ServerRule.tap(row);
        Intent detail = ServerRule.started(orders, GuidelineDetailActivity.class);
        assertEquals(1002, detail.getLongExtra("guideline_id", 0));
        assertEquals(1, detail.getIntExtra("sub_type", 0));
    }
}
