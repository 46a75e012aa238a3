/*
 * Tests the pay-way screen's single-guideline purchase. confirmAndPay opens the screen from its
 * own intent helper, presses confirm, captures the PaymentActivity it starts, builds that
 * activity, and hands its result back. Pingpp.answerPaidForTest selects the payment answer;
 * because that setting is static, the @After hook resets it to unpaid after every test. The last
 * test checks that a reused screen shows a new guideline delivered through onNewIntent.
 */
package cn.dorvebex.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.pingplusplus.android.PaymentActivity;
import com.pingplusplus.android.Pingpp;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import app.common.prefs.ConfigPreferences;
import cn.dorvebex.guideline.ServerRule;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.vip.bean.VipBean;

/** Job 34: paying for one guideline by WeChat through the pay-way screen; the billing stand-in answers unpaid. */
@RunWith(RobolectricTestRunner.class)
public class VipPayWayActivityTest {

    /**
     * The class-wide server answers the charge request that the confirm button sends.
     */
    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    @After
    public void backToUnpaid() {
        // Without this reset, a test that sets a paid answer would leak it into the tests that
        // follow.
        Pingpp.answerPaidForTest(false);
    }

    /** Confirms the purchase as VipPayWayActivity.newIntent opens it, and hands the payment screen's answer back. */
    private VipPayWayActivity confirmAndPay() throws Exception {
        // The stored user id is what the screen sends with the purchase.
        ConfigPreferences.userConfig.edit().putString("user_id", "10000").commit();
        VipBean single = new VipBean("单篇指南", "2.00");
        // Besides the bean, the intent carries the guideline title, a second text line, the
        // guideline id 11 and the type 1.
        Intent intent = VipPayWayActivity.PayIntentHelper.newIntent(RuntimeEnvironment.getApplication(), single, "高血压指南", "中华医学会", 11L, 1);
        VipPayWayActivity activity = Robolectric.buildActivity(VipPayWayActivity.class, intent).setup().get();
        // Confirming sends the charge request, and the payment screen starts only after the server
        // answers.
        activity.findViewById(R.id.textConfirm).performClick();
        ShadowActivity shadow = shadowOf(activity);
        Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so it is saved in the array as it
        // is polled; a lambda cannot assign a local variable.
        ServerRule.waitFor(() -> (started[0] = shadow.getNextStartedActivity()) != null);
        Intent payment = started[0];
        assertEquals(PaymentActivity.class.getName(), payment.getComponent().getClassName());
        // Only create() runs, which is enough for PaymentActivity to set the result that the next
        // line reads.
        PaymentActivity screen = Robolectric.buildActivity(PaymentActivity.class, payment).create().get();
        // Passing the started intent back lets the pay screen match this result to its own
        // request.
        shadow.receiveResult(payment, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        // Runs the UI work the result triggers, such as the toast and finish, before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void unpaidPurchaseStaysOnThePayScreen() throws Exception {
        VipPayWayActivity activity = confirmAndPay();

        // The latest toast is read through its custom message view.
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast_msg);
        assertEquals("支付失败", toast.getText().toString());
        // After a failed payment the screen stays open so the user can try again.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void testsOwnPaidAnswerClosesWithTheResult() throws Exception {
        // The paid answer has to be chosen before confirming, since the payment screen reads it
        // when it is created.
        Pingpp.answerPaidForTest(true);
        VipPayWayActivity activity = confirmAndPay();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The helper reads the paid flag from the result intent, and it must be true for a paid
        // answer.
        assertTrue(VipPayWayActivity.PayIntentHelper.getPayResult(shadowOf(activity).getResultIntent()));
    }

    /** A pay screen brought back for another guideline shows that guideline and its price. */
    @Test
    public void payScreenReusedForAnotherGuidelineShowsIt() {
        // The screen is set up once for guideline 11 at 2.00, so a second delivery reaches the
        // same instance.
        ActivityController<VipPayWayActivity> pay = Robolectric.buildActivity(VipPayWayActivity.class,
                VipPayWayActivity.PayIntentHelper.newIntent(RuntimeEnvironment.getApplication(), new VipBean("单篇指南", "2.00"), "高血压指南", "中华医学会", 11L, 1)).setup();
        // ActivityController.newIntent delivers the intent to onNewIntent on the live activity
        // instead of creating a new one.
        pay.newIntent(VipPayWayActivity.PayIntentHelper.newIntent(RuntimeEnvironment.getApplication(), new VipBean("单篇指南", "3.00"), "糖尿病指南", "中华医学会", 12L, 1));
        assertEquals("糖尿病指南", ((TextView) pay.get().findViewById(R.id.textGuideTitle)).getText().toString());
        // The price is shown with a yen sign before the bean's string, so "3.00" appears as
        // "¥3.00".
        assertEquals("¥3.00", ((TextView) pay.get().findViewById(R.id.textPrice)).getText().toString());
    }
}
