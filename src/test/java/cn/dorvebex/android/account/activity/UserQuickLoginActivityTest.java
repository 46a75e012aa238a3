/*
 * Drives the phone-and-code login screen against the stub server, opened with a regSource extra.
 * The success test types a number, asks for a code, reads that exact code back from the stub
 * server's store, agrees to the policy and logs in. The refusal test walks the checks one missing
 * field at a time. Requests run in place through the @Before executor swap, and each click is
 * followed by idling the main looper so the reply is handled before asserting.
 */
package cn.dorvebex.android.account.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import app.common.prefs.ConfigPreferences;
import cn.dorvebex.guideline.ServerRule;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.view.PolicyView;
import stubserver.StubServer;

/** #15: phone and SMS-code login, opened as LoginHelper opens it when one-click login fails; the server sends the code. */
@RunWith(RobolectricTestRunner.class)
public class UserQuickLoginActivityTest {

    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    @Before
    public void runRequestsInPlace() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @Test
    public void logsInWithTheCodeTheServerSent() {
        UserQuickLoginActivity activity = open();
        ((EditText) activity.findViewById(R.id.et_userid)).setText("13900000001");
        activity.findViewById(R.id.btn_auth_code).performClick();
        shadowOf(activity.getMainLooper()).idle();
        // Once the code request succeeds, the send-code button is disabled, so it cannot be
        // clicked again during the wait.
        assertFalse(activity.findViewById(R.id.btn_auth_code).isEnabled());

        ((EditText) activity.findViewById(R.id.et_auth_code)).setText(StubServer.store().lastCode("13900000001"));
        ((PolicyView) activity.findViewById(R.id.policyView)).agree();
        activity.findViewById(R.id.btn_login).performClick();
        shadowOf(activity.getMainLooper()).idle();

        // A good code stores a session token, returns RESULT_OK to the caller and closes the
        // screen.
        assertFalse(ConfigPreferences.userConfig.getString("user_token", "").isEmpty());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refusesAnEmptyPhoneAnEmptyCodeAndAWrongCode() {
        UserQuickLoginActivity activity = open();
        assertEquals("获取验证码", ((Button) activity.findViewById(R.id.btn_auth_code)).getText().toString());
        activity.findViewById(R.id.btn_login).performClick();
        shadowOf(activity.getMainLooper()).idle();
        // An empty number is refused first, then an empty code. The made-up code, sent with the
        // policy agreed, is then refused with the wrong-code message and the screen stays open.
        assertEquals("请正确填写用户名", toastText());

        ((EditText) activity.findViewById(R.id.et_userid)).setText("13800000000");
        activity.findViewById(R.id.btn_login).performClick();
        shadowOf(activity.getMainLooper()).idle();
        assertEquals("请正确填写验证码", toastText());

        ((EditText) activity.findViewById(R.id.et_auth_code)).setText("000000");
        ((PolicyView) activity.findViewById(R.id.policyView)).agree();
        activity.findViewById(R.id.btn_login).performClick();
        shadowOf(activity.getMainLooper()).idle();
        assertEquals("验证码错误", toastText());
        assertFalse(activity.isFinishing());
    }

    private static UserQuickLoginActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserQuickLoginActivity.class);
        intent.putExtra("regSource", "test");
        return Robolectric.buildActivity(UserQuickLoginActivity.class, intent).setup().get();
    }

    /**
     * Reads the toast's message from the text view in its custom layout.
     */
    private static String toastText() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast_msg)).getText().toString();
    }
}
