package cn.dorvebex.mr.gift.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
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

    /** The gift takes most of the user's coins, so the class places one order. */
    private static boolean ordered;

    /** "我的订单" once the user has placed an order, with the order listed. */
    private static Activity orderList() throws Exception {
        ServerRule.signIn();
        if (!ordered) {
            GiftOrderEditActivity order = Robolectric.buildActivity(GiftOrderEditActivity.class, GiftOrderEditActivityTest.orderIntent()).setup().get();
            order.findViewById(R.id.btn_commit).performClick();
            ServerRule.waitFor(order::isFinishing);
            ordered = true;
        }
        // The intent the Maili mall builds for "我的订单".
        GiftOrderListActivity activity = Robolectric.buildActivity(GiftOrderListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GiftOrderListActivity.class)).setup().get();
        ExpandableListView list = activity.findViewById(R.id.paging_list_view);
        ServerRule.waitFor(() -> list.getExpandableListAdapter().getGroupCount() > 0);
        return activity;
    }

    @Test
    public void listsThePlacedOrder() throws Exception {
        ExpandableListView list = orderList().findViewById(R.id.paging_list_view);

        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
        TextView state = list.getExpandableListAdapter().getGroupView(0, false, null, list).findViewById(R.id.tv_gift_order_list_item_order_state);
        assertEquals("等待卖家发货", state.getText().toString());
    }

    /** The listed order's detail, pulled down: the refresh ends once the order is read again. */
    @Test
    public void aPulledOrderDetailStopsRefreshing() throws Exception {
        Activity orders = orderList();
        ExpandableListView list = orders.findViewById(R.id.paging_list_view);
        list.performItemClick(list.getExpandableListAdapter().getGroupView(0, false, null, list), list.getHeaderViewsCount(), 0);
        GiftOrderDetailActivity detail = Robolectric.buildActivity(GiftOrderDetailActivity.class, ServerRule.started(orders, GiftOrderDetailActivity.class)).setup().get();
        ServerRule.waitFor(() -> detail.findViewById(R.id.progress).getVisibility() == View.GONE);

        View pulled = detail.findViewById(R.id.gift_order_detail_paging_list_view);
        long now = SystemClock.uptimeMillis();
        // a finger drawn down the list from its top
        for (int[] touch : new int[][]{{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 60}, {MotionEvent.ACTION_MOVE, 100}, {MotionEvent.ACTION_MOVE, 900}, {MotionEvent.ACTION_MOVE, 900}, {MotionEvent.ACTION_UP, 900}}) {
            pulled.dispatchTouchEvent(MotionEvent.obtain(now, now, touch[0], 100, touch[1], 0));
        }
        View spinner = pulled.findViewById(R.id.head_progressBar);
        assertEquals(View.VISIBLE, spinner.getVisibility());
        ServerRule.waitFor(() -> spinner.getVisibility() == View.GONE);
        assertEquals(View.GONE, spinner.getVisibility());
    }
}
