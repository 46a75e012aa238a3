package cn.dorvebex.vip.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import org.robolectric.RuntimeEnvironment;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.common.prefs.ConfigPreferences;
import cn.dorvebex.guideline.android.R;
import com.pingplusplus.android.Pingpp;
import stubserver.StubServer;

/** Job 91: "赠送好友会员" opens the gift-VIP card page. */
/**
 * Waits here: passes alone, but after VipCenterActivityTest in one JVM the purchase never completes (state the two
 * screens share across tests, not yet found). #34's VipPayWayActivityTest covers the paid answer meanwhile.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftVipPaidPurchaseTest {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @Test
    public void testsOwnPaidAnswerCompletesTheGiftPurchase() throws Exception {
        Pingpp.answerPaidForTest(true);
        try {
            ConfigPreferences.userConfig.edit().putString("user_id", "10000").commit();
            GiftVipActivity activity = Robolectric.buildActivity(GiftVipActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), GiftVipActivity.class)).setup().get();
            ViewGroup cards = activity.findViewById(R.id.container);
            for (int i = 0; i < 50 && cards.getChildCount() == 0; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // "确认支付" on the first (pre-selected) card: the server's charge goes to Ping++, whose answer is paid here.
            activity.findViewById(R.id.textPay).performClick();
            for (int i = 0; i < 50 && !activity.isFinishing(); i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }

            assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        } finally {
            Pingpp.answerPaidForTest(false);
        }
    }
}
