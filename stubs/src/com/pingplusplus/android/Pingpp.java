// Stand-in for the Ping++ payment SDK (plain billing stand-in: no payment service here, so every payment
// answers unpaid ("fail") to the caller's onActivityResult; only a test's own call to answerPaidForTest
// makes it answer "success"). An activity caller gets the answer from PaymentActivity, as from the SDK's own screen.
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

public class Pingpp {
    public static final int REQUEST_CODE_PAYMENT = 0x2b;

    private static volatile boolean paidForTest;

    /** Test-only switch: the app never calls it. */
    public static void answerPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    /** The SDK would open the channel's payment screen with the charge; here the result comes back at once. */
    public static void createPayment(final Fragment fragment, String charge) {
        if (fragment == null) {
            return;
        }
        final Intent result = resultIntent();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                fragment.onActivityResult(REQUEST_CODE_PAYMENT, Activity.RESULT_OK, result);
            }
        });
    }

    /** Opens the (stand-in) payment screen for the charge; its answer comes back to the activity's onActivityResult. */
    public static void createPayment(Activity activity, String charge) {
        activity.startActivityForResult(new Intent(activity, PaymentActivity.class).putExtra("charge", charge), REQUEST_CODE_PAYMENT);
    }

    static Intent resultIntent() {
        Intent intent = new Intent();
        if (paidForTest) {
            intent.putExtra("pay_result", "success");
        } else {
            intent.putExtra("pay_result", "fail");
            intent.putExtra("error_msg", "no payment service");
        }
        return intent;
    }
}
