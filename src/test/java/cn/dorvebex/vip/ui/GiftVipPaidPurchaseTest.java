package cn.dorvebex.vip.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import org.robolectric.RuntimeEnvironment;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.common.prefs.ConfigPreferences;
import cn.dorvebex.guideline.ServerRule;
import cn.dorvebex.guideline.android.R;
import com.pingplusplus.android.Pingpp;

/** Job 91: a gift-VIP card bought with a paid answer completes the purchase. */
@RunWith(RobolectricTestRunner.class)
public class GiftVipPaidPurchaseTest {

    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    @Test
    public void testsOwnPaidAnswerCompletesTheGiftPurchase() throws Exception {
        Pingpp.answerPaidForTest(true);
        try {
            ConfigPreferences.userConfig.edit().putString("user_id", "10000").commit();
            GiftVipActivity activity = Robolectric.buildActivity(GiftVipActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), GiftVipActivity.class)).setup().get();
            // the card row (the fragment's own "container", inside the activity's view of that id)
            ViewGroup cards = activity.getSupportFragmentManager().findFragmentByTag("GiftVipCardFragment").getView()
                    .findViewById(R.id.container);
            ServerRule.waitFor(() -> cards.getChildCount() > 0);
            // "确认支付" on the first (pre-selected) card: the server's charge goes to Ping++, whose answer is paid here.
            activity.findViewById(R.id.textPay).performClick();
            ServerRule.waitFor(activity::isFinishing);

            assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        } finally {
            Pingpp.answerPaidForTest(false);
        }
    }
}
