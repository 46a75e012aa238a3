package cn.dorvebex.mr.gift.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ExpandableListView;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.dorvebex.guideline.ServerRule;
import cn.dorvebex.guideline.android.R;

/** Job 99: "我的订单" lists the order the user placed. */
@RunWith(RobolectricTestRunner.class)
public class GiftOrderListActivityTest {

    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    @Test
    public void listsThePlacedOrder() throws Exception {
        ServerRule.signIn();
        GiftOrderEditActivity order = Robolectric.buildActivity(GiftOrderEditActivity.class, GiftOrderEditActivityTest.orderIntent()).setup().get();
        order.findViewById(R.id.btn_commit).performClick();
        ServerRule.waitFor(order::isFinishing);

        // The intent the Maili mall builds for "我的订单".
        GiftOrderListActivity activity = Robolectric.buildActivity(GiftOrderListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GiftOrderListActivity.class)).setup().get();
        ExpandableListView list = activity.findViewById(R.id.paging_list_view);
        ServerRule.waitFor(() -> list.getExpandableListAdapter().getGroupCount() > 0);

        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
    }
}
