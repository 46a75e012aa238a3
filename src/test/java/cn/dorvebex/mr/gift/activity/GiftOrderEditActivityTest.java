package cn.dorvebex.mr.gift.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import app.gift.model.AddressInfo;
import app.gift.model.GiftInfo;
import app.gift.model.OrderItem;
import cn.dorvebex.guideline.ServerRule;
import cn.dorvebex.guideline.android.R;

/** Job 98: a gift ordered to a delivery address is placed with the shop and the success page follows. */
@RunWith(RobolectricTestRunner.class)
public class GiftOrderEditActivityTest {

    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    /** The extras the gift detail's order step passes on: the one item, the address, the gift's kind. */
    public static Intent orderIntent() throws Exception {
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
        bundle.putSerializable("order_item_list", items);
        bundle.putInt("virtual_typeid", 0);
        bundle.putString("third_type", "");
        bundle.putSerializable("gift_address", address);
        return new Intent(RuntimeEnvironment.getApplication(), GiftOrderEditActivity.class).putExtras(bundle);
    }

    @Test
    public void placesTheOrder() throws Exception {
        ServerRule.signIn();

        GiftOrderEditActivity activity = Robolectric.buildActivity(GiftOrderEditActivity.class, orderIntent()).setup().get();
        activity.findViewById(R.id.btn_commit).performClick();
        ServerRule.waitFor(activity::isFinishing);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GiftOrderSuccessActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getLongExtra("orderid", 0) > 0);
    }
}
