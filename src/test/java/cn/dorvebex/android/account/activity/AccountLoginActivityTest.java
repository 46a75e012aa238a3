/*
 * Drives the account-and-password login screen through Robolectric against the shared stub server.
 * It checks what a successful login stores and how the screen refuses bad input. Each test opens
 * the screen through open, which passes the account as the user_name extra and checks that the
 * field shows it. The test then types into the views, clicks, and idles the main looper so the
 * login reply is handled. Requests run on the test thread because of the @Before executor swap, so
 * one idle after a click is enough to see the outcome.
 */
package cn.dorvebex.android.account.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import app.common.prefs.ConfigPreferences;
import cn.dorvebex.guideline.ServerRule;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.view.PolicyView;

/** #16: account and password login, opened from the code-login screen with its extras; the server checks the password. */
@RunWith(RobolectricTestRunner.class)
public class AccountLoginActivityTest {

    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    /**
     * Runs each AsyncTask's background work at once on the calling thread. Only the delivery of
     * its result is left on the main looper, which is why each click is followed by idle().
     */
    @Before
    public void runRequestsInPlace() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @Test
    public void logsInWithTheAccountAndPassword() {
        AccountLoginActivity activity = open("13800000000");
        ((PolicyView) activity.findViewById(R.id.policyView)).agree();
        ((EditText) activity.findViewById(R.id.et_passwd)).setText("guide123");
        activity.findViewById(R.id.btn_login).performClick();
        shadowOf(activity.getMainLooper()).idle();

        // A successful login leaves a token and the typed account in the user preferences, sets
        // RESULT_OK for the caller, and closes the screen.
        assertFalse(ConfigPreferences.userConfig.getString("user_token", "").isEmpty());
        assertEquals("13800000000", ConfigPreferences.userConfig.getString("user_mobile", ""));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refusesAnEmptyPasswordAndAWrongOne() {
        AccountLoginActivity activity = open("13800000000");
        activity.findViewById(R.id.btn_login).performClick();
        shadowOf(activity.getMainLooper()).idle();
        // Nothing is typed and the policy is not yet agreed, yet the empty-password message is the
        // one shown, so the password check comes first. endsWith lets the toast carry a prefix
        // before that message.
        assertTrue(toastText().endsWith("密码不能为空!"));

        ((PolicyView) activity.findViewById(R.id.policyView)).agree();
        ((EditText) activity.findViewById(R.id.et_passwd)).setText("wrong-password");
        activity.findViewById(R.id.btn_login).performClick();
        shadowOf(activity.getMainLooper()).idle();
        assertEquals("账号或密码错误", toastText());
        assertEquals("", ConfigPreferences.userConfig.getString("user_token", ""));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void theDoneKeyAsksForConsentBeforeLoggingIn() {
        AccountLoginActivity activity = open("13800000000");
        EditText password = activity.findViewById(R.id.et_passwd);
        password.setText("guide123");
        // The Done key on the password field, with the policy not agreed, must show the consent
        // dialog instead of sending the login, so no token is stored and the screen stays open.
        password.onEditorAction(EditorInfo.IME_ACTION_DONE);
        shadowOf(activity.getMainLooper()).idle();

        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("", ConfigPreferences.userConfig.getString("user_token", ""));
        assertFalse(activity.isFinishing());
    }

    private static AccountLoginActivity open(String userName) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountLoginActivity.class);
        intent.putExtra("user_name", userName);
        AccountLoginActivity activity = Robolectric.buildActivity(AccountLoginActivity.class, intent).setup().get();
        assertEquals(userName, ((TextView) activity.findViewById(R.id.et_userid)).getText().toString());
        return activity;
    }

    /**
     * Reads the message from the text view inside the toast's custom layout rather than from the
     * toast's own text.
     */
    private static String toastText() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast_msg)).getText().toString();
    }
}
