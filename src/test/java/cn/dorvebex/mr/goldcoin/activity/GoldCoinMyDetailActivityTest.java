package cn.dorvebex.mr.goldcoin.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.dorvebex.guideline.ServerRule;
import cn.dorvebex.guideline.android.R;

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
        ServerRule.waitFor(() -> "1,200".contentEquals(total.getText()));

        assertEquals("1,200", total.getText().toString());
    }
}
