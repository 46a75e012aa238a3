package cn.dorvebex.mr.gift.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.dorvebex.guideline.ServerRule;
import cn.dorvebex.guideline.android.R;

/** Job 99: "我的订单" lists the order the user placed, waiting for the shop to send it. */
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
        TextView state = list.getExpandableListAdapter().getGroupView(0, false, null, list).findViewById(R.id.tv_gift_order_list_item_order_state);
        assertEquals("等待卖家发货", state.getText().toString());
    }
}
