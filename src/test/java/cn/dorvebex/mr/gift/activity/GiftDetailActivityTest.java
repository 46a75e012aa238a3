/*
 * Robolectric test that signs in and opens GiftDetailActivity with a GiftInfo parsed from JSON. It
 * waits for the favourite button to be enabled, taps it, and waits for the button's text to become
 * 已收藏.
 */
package cn.dorvebex.mr.gift.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.gift.model.GiftInfo;
import cn.dorvebex.guideline.ServerRule;
import cn.dorvebex.guideline.android.R;

/** Job 97: a gift opened from the shop's list is favourited for the signed-in user. */
@RunWith(RobolectricTestRunner.class)
public class GiftDetailActivityTest {

    /**
     * Class rule: the stub server is shared by every test here.
     */
    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    @Test
    public void favouritesTheGift() throws Exception {
        ServerRule.signIn();
        // The intent GiftCategoryAdapter builds for a tapped gift: the gift under "data".
        GiftInfo gift = new GiftInfo(new JSONObject("{\"giftid\":2,\"third_giftid\":0,\"third_type\":\"\"}"));
        // The gift goes in under "data", built from JSON with giftid 2, third_giftid 0 and an
        // empty third_type.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GiftDetailActivity.class).putExtra("data", gift);

        GiftDetailActivity activity = Robolectric.buildActivity(GiftDetailActivity.class, intent).setup().get();
        TextView collect = activity.findViewById(R.id.btn_shopping_cart);
        // The tap waits until the button reports enabled.
        ServerRule.waitFor(collect::isEnabled);
        collect.performClick();
        // contentEquals compares the CharSequence's characters directly, whatever kind of
        // CharSequence getText returns.
        ServerRule.waitFor(() -> "已收藏".contentEquals(collect.getText()));

        assertEquals("已收藏", collect.getText().toString());
    }
}
