/*
 * Checks the balance screen against the stub server behind ServerRule, signing in first in both
 * tests. One test waits for the total gold-coin view to show the formatted balance. The other
 * places a gift order through the order-edit screen, waits for that screen to finish, then opens
 * the balance screen and looks through its list for a row with a time view, expecting the time to
 * begin with the current year.
 */
package cn.dorvebex.mr.goldcoin.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.dorvebex.guideline.ServerRule;
import java.time.LocalDate;

import cn.dorvebex.guideline.android.R;
import cn.dorvebex.mr.gift.activity.GiftOrderEditActivity;
import cn.dorvebex.mr.gift.activity.GiftOrderEditActivityTest;

/** Job 100: "查麦粒" shows the signed-in user's gold-coin balance as the gift shop keeps it. */
@RunWith(RobolectricTestRunner.class)
public class GoldCoinMyDetailActivityTest {

    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    @Test
    public void showsTheBalance() throws Exception {
        ServerRule.signIn();
        // The intent the Maili mall builds for its balance.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoldCoinMyDetailActivity.class);

        GoldCoinMyDetailActivity activity = Robolectric.buildActivity(GoldCoinMyDetailActivity.class, intent).setup().get();
        TextView total = activity.findViewById(R.id.tv_gold_coin_my_total_gold_coin);
        // The balance is expected to arrive after setup returns, so the test waits until the view
        // shows the string with its thousands separator before asserting it.
        ServerRule.waitFor(() -> "1,200".contentEquals(total.getText()));

        assertEquals("1,200", total.getText().toString());
    }

    @Test
    public void listsAnExchangeWithTheDayItWasMade() throws Exception {
        ServerRule.signIn();
        // Placing an order first means the detail list has at least one exchange to show; commit
        // is tapped and isFinishing marks that the order went through.
        GiftOrderEditActivity order = Robolectric.buildActivity(GiftOrderEditActivity.class, GiftOrderEditActivityTest.orderIntent()).setup().get();
        order.findViewById(R.id.btn_commit).performClick();
        ServerRule.waitFor(order::isFinishing);

        GoldCoinMyDetailActivity activity = Robolectric.buildActivity(GoldCoinMyDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GoldCoinMyDetailActivity.class)).setup().get();
        ListView list = activity.findViewById(R.id.gold_coin_my_detail_paging_list_view);
        // A one-element array lets the lambda store the view it finds, since a lambda can only use
        // effectively final locals.
        TextView[] time = new TextView[1];
        ServerRule.waitFor(() -> {
            // Rows are rebuilt on each poll and the loop stops at the first row that has a time
            // view; rows without it return null and are skipped.
            for (int i = 0; i < list.getAdapter().getCount() && time[0] == null; i++) {
                time[0] = list.getAdapter().getView(i, null, list).findViewById(R.id.tv_gold_coin_my_detail_list_item_time);
            }
            return time[0] != null;
        });
        // A four-digit year followed by 年 is five characters, so substring(0, 5) compares just the
        // year part of the time text.
        assertEquals(LocalDate.now().getYear() + "年", time[0].getText().toString().substring(0, 5));
    }
}
