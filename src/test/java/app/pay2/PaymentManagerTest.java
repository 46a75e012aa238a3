/*
 * Drives PaymentManager.pay through the Ping++ channel "pplus" inside a Robolectric activity, with
 * main-looper idling around attach and pay. By default the Ping++ answer is unpaid, and the result
 * is Error with the failure message. Pingpp.answerPaidForTest(true) makes the same flow give
 * Success with code 0 and the success message. The @After hook resets that static answer after
 * every test.
 */
package app.pay2;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.collect.UserRepo;
import app.result.Result2;
import com.pingplusplus.android.Pingpp;
import io.reactivex.observers.TestObserver;
import kotlin.Pair;

/** Job 88: a Ping++ purchase through PaymentManager ends unpaid; only the test's own paid answer makes it succeed. */
@RunWith(RobolectricTestRunner.class)
public class PaymentManagerTest {

    @After
    public void backToUnpaid() {
        // The paid answer is static state on Pingpp, so it is reset here to keep one test's paid
        // answer from reaching the next.
        Pingpp.answerPaidForTest(false);
    }

    private TestObserver<Result2<Pair<Integer, String>>> payWithPingpp() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        PaymentManager payments = new PaymentManager(new UserRepo());
        payments.attachToActivity(activity);
        // Runs the main-thread work queued by attachToActivity before pay is called.
        shadowOf(Looper.getMainLooper()).idle();
        TestObserver<Result2<Pair<Integer, String>>> result = payments.pay("pplus", "{\"id\":\"ch_1\"}").test();
        // Runs the main-thread work started by pay, so the TestObserver already holds its value
        // when the caller asserts on it.
        shadowOf(Looper.getMainLooper()).idle();
        return result;
    }

    @Test
    public void purchaseEndsUnpaid() {
        payWithPingpp().assertValue(new Result2.Error("支付失败"));
    }

    @Test
    public void testsOwnPaidAnswerCompletesThePurchase() {
        Pingpp.answerPaidForTest(true);
        payWithPingpp().assertValue(new Result2.Success<>(new Pair<>(0, "支付成功")));
    }
}
