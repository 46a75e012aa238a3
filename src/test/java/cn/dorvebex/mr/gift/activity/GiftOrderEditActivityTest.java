/*
 * Robolectric tests of the gift order flow run with the ServerRule stub server.
 * GiftOrderEditActivity places an order from the extras orderIntent builds and hands the new order
 * id to GiftOrderSuccessActivity. GiftAddressEditActivity, GiftAddressRegionActivity and
 * GiftAddressListActivity are checked for their signed-out, region-picking and offline cases.
 * Region pickers are chained by hand: each one is built from the intent the previous one started,
 * because the test, not the system, runs them.
 */
package cn.dorvebex.mr.gift.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

import app.gift.model.AddressInfo;
import app.gift.model.GiftInfo;
import app.gift.model.OrderItem;
import cn.dorvebex.guideline.ServerRule;
import cn.dorvebex.guideline.android.R;

/** Job 98: a gift ordered to a delivery address is placed with the shop and the success page follows, with its recommended gifts (#22.4). */
@RunWith(RobolectricTestRunner.class)
public class GiftOrderEditActivityTest {

    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    /** The extras the gift detail's order step passes on: the one item, the address, the gift's kind. */
    public static Intent orderIntent() throws Exception {
        // One item, gift 2, priced at 800 coins with a count of 1.
        OrderItem item = new OrderItem();
        item.gift = new GiftInfo(new JSONObject("{\"giftid\":2,\"gold_coin\":800,\"third_giftid\":0,\"third_type\":\"\"}"));
        item.priceGoldCoin = 800;
        item.count = 1;
        ArrayList<OrderItem> items = new ArrayList<>();
        items.add(item);
        AddressInfo address = new AddressInfo();
        address.realName = "王医生";
        address.mobile = "13800000000";
        address.fullRegion = "北京市海淀区";
        address.addressDetail = "示例路 1 号";
        Bundle bundle = new Bundle();
        // The item list travels as a Serializable ArrayList, with virtual_typeid 0 and an empty
        // third_type alongside it.
        bundle.putSerializable("order_item_list", items);
        bundle.putInt("virtual_typeid", 0);
        bundle.putString("third_type", "");
        // The address also travels as a Serializable, under gift_address.
        bundle.putSerializable("gift_address", address);
        return new Intent(RuntimeEnvironment.getApplication(), GiftOrderEditActivity.class).putExtras(bundle);
    }

    @Test
    public void placesTheOrder() throws Exception {
        ServerRule.signIn();

        GiftOrderEditActivity activity = Robolectric.buildActivity(GiftOrderEditActivity.class, orderIntent()).setup().get();
        // Commit sends the order. The wait polls isFinishing because the activity closes once the
        // order goes through.
        activity.findViewById(R.id.btn_commit).performClick();
        ServerRule.waitFor(activity::isFinishing);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GiftOrderSuccessActivity.class.getName(), next.getComponent().getClassName());
        // A positive orderid shows one was assigned, since 0 is the default for a missing extra.
        assertTrue(next.getLongExtra("orderid", 0) > 0);

        GiftOrderSuccessActivity success = Robolectric.buildActivity(GiftOrderSuccessActivity.class, next).setup().get();
        // waitForText's result must contain the recommended gift's name.
        assertTrue(ServerRule.waitForText(success, "临床指南笔记本").contains("临床指南笔记本"));
    }

    /** The new-address form opened while signed out sends the user to log in and closes, so the login returns to the order. */
    @Test
    public void theAddressFormClosesForTheLogin() {
        GiftAddressEditActivity form = Robolectric.buildActivity(GiftAddressEditActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GiftAddressEditActivity.class).putExtra("address_type", "")).setup().get();
        // Opened signed out, the form has already finished by the end of setup.
        assertTrue(form.isFinishing());
    }

    /** The new-address form the order screen opens: its region is picked a level at a time from the server's regions. */
    @Test
    public void theAddressRegionIsPickedLevelByLevel() throws Exception {
        ServerRule.signIn();
        GiftAddressEditActivity form = Robolectric.buildActivity(GiftAddressEditActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GiftAddressEditActivity.class).putExtra("address_type", "")).setup().get();
        // Tapping the region row starts the first picker for a result. Its request code is kept so
        // the form can be answered at the end.
        form.findViewById(R.id.layout_address_region).performClick();
        ShadowActivity.IntentForResult request = shadowOf(form).getNextStartedActivityForResult();

        GiftAddressRegionActivity picker = null;
        // Three levels: province, district and street. At each level the first row must be the
        // named region, and clicking it starts the next picker or ends the chain.
        for (String name : new String[]{"北京市", "东城区", "东华门街道"}) {
            // The first picker comes from the form's request, and each later one from the intent
            // its predecessor started.
            picker = Robolectric.buildActivity(GiftAddressRegionActivity.class,
                    picker == null ? request.intent : shadowOf(picker).getNextStartedActivityForResult().intent).setup().get();
            ListView list = picker.findViewById(R.id.address_region_list);
            ServerRule.waitFor(() -> list.getAdapter().getCount() > 0);
            // getView builds the row straight from the adapter, so no layout is needed to read or
            // click it.
            View row = list.getAdapter().getView(0, null, list);
            assertEquals(name, ((TextView) row.findViewById(R.id.address_region_item)).getText().toString());
            list.performItemClick(row, 0, 0);
        }
        // Clicking the street finishes the last picker, which holds the chain's result.
        assertTrue(picker.isFinishing());
        // the district's result, passed up the pickers (whose requests Robolectric can't tell apart) to the form
        form.onActivityResult(request.requestCode, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The form joins the three picked names with no separator.
        assertEquals("北京市东城区东华门街道", ((TextView) form.findViewById(R.id.tv_address_region)).getText().toString());
    }

    /** A province picked again after backing out of its cities opens the city level again. */
    @Test
    public void aRegionPickedAgainAfterBackOpensTheNextLevel() throws Exception {
        ServerRule.signIn();
        GiftAddressEditActivity form = Robolectric.buildActivity(GiftAddressEditActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GiftAddressEditActivity.class).putExtra("address_type", "")).setup().get();
        form.findViewById(R.id.layout_address_region).performClick();
        GiftAddressRegionActivity picker = Robolectric.buildActivity(GiftAddressRegionActivity.class,
                shadowOf(form).getNextStartedActivityForResult().intent).setup().get();
        ListView list = picker.findViewById(R.id.address_region_list);
        ServerRule.waitFor(() -> list.getAdapter().getCount() > 0);
        View row = list.getAdapter().getView(0, null, list);
        // Clicking the province starts the city picker. That start is taken and discarded on the
        // next line.
        list.performItemClick(row, 0, 0);
        shadowOf(picker).getNextStartedActivityForResult();
        // Request code 1 with RESULT_CANCELED and no data stands for the user backing out of the
        // city level.
        picker.onActivityResult(1, Activity.RESULT_CANCELED, null);
        list.performItemClick(row, 0, 0);
        // The second click must start a picker again, at level 2.
        assertEquals(2, shadowOf(picker).getNextStartedActivityForResult().intent.getIntExtra("level", 0));
    }

    /** The order's address list, opened without a network: an address then added there is listed. */
    @Test
    public void anAddressAddedAfterAnOfflineLoadIsListed() throws Exception {
        ServerRule.signIn();
        // With no active network, the address list shows its no-network layout instead of loading.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        GiftAddressListActivity addresses = Robolectric.buildActivity(GiftAddressListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GiftAddressListActivity.class).putExtra("address_type", "")).setup().get();
        ServerRule.waitFor(() -> addresses.findViewById(R.id.layout_no_net).getVisibility() == View.VISIBLE);

        AddressInfo added = new AddressInfo();
        added.realName = "王医生";
        // Request code 2, with an address under gift_address, stands for the add-address form
        // returning.
        addresses.onActivityResult(2, Activity.RESULT_OK, new Intent().putExtra("gift_address", added));
        ListView list = addresses.findViewById(R.id.lv_gift_address_list);
        // The ListView wraps its adapter when it has headers or footers, so the wrapped adapter is
        // unwrapped to count addresses only.
        ListAdapter rows = list.getAdapter() instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() : list.getAdapter();
        // Exactly one row: the added address, although the offline load left the list empty.
        assertEquals(1, rows.getCount());
        // The row's view tree must contain the added name.
        assertNotNull(ServerRule.viewWithText(rows.getView(0, null, list), "王医生"));
    }
}
