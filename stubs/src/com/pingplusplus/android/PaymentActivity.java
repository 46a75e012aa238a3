// Stand-in for the Ping++ SDK's payment screen: it shows nothing and answers at once with Pingpp's unpaid
// (or, after a test's answerPaidForTest(true), paid) result.
package com.pingplusplus.android;

import android.app.Activity;
import android.os.Bundle;

public class PaymentActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, Pingpp.resultIntent());
        finish();
    }
}
