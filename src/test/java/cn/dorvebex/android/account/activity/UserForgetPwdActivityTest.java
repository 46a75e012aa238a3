/*
 * Drives the password-reset screen against the stub server: requesting a code, submitting it with
 * a new password, and the send-code button's countdown. open passes the number as the userid extra
 * and checks that the form shows it. Codes are read back from the stub server's store, so a test
 * can submit the exact code the server issued. Background requests run in place through the
 * @Before executor swap, and idling the main looper delivers their results.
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

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import cn.dorvebex.android.api.DorvebexApi;
import cn.dorvebex.guideline.ServerRule;
import cn.dorvebex.guideline.android.R;
import stubserver.StubServer;

/** #19: password reset, opened from the login screen with the typed number; the server sends the code and keeps the new password. */
@RunWith(RobolectricTestRunner.class)
public class UserForgetPwdActivityTest {

    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    @Before
    public void runRequestsInPlace() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @Test
    public void setsANewPasswordWithTheCodeTheServerSent() throws Exception {
        UserForgetPwdActivity activity = open();
        activity.findViewById(R.id.fp_btn_auth_code).performClick();
        shadowOf(activity.getMainLooper()).idle();

        ((EditText) activity.findViewById(R.id.fp_et_auth_code)).setText(StubServer.store().lastCode("13800000000"));
        ((EditText) activity.findViewById(R.id.fp_et_passwd_new)).setText("newpass88");
        activity.findViewById(R.id.fp_btn_submit).performClick();
        shadowOf(activity.getMainLooper()).idle();

        assertEquals("修改成功", toastText());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        // Logs in straight through the API with the new password. A non-empty token shows the
        // server now keeps that password, not only that the screen reported success.
        JSONObject login = new JSONObject(DorvebexApi.checkOpenMobileByPass("13800000000", "newpass88", "", "guide_android", "1.0", "guide_aphone", ""));
        assertFalse(login.getJSONObject("data").getString("token").isEmpty());
    }

    @Test
    public void refusesAnEmptyCodeAndAWrongOne() {
        UserForgetPwdActivity activity = open();
        activity.findViewById(R.id.fp_btn_submit).performClick();
        shadowOf(activity.getMainLooper()).idle();
        // An empty form gets the fill-in-the-details message. A made-up code with a password then
        // gets the wrong-code message, and the screen stays open.
        assertEquals("请正确填写用户信息", toastText());

        ((EditText) activity.findViewById(R.id.fp_et_auth_code)).setText("000000");
        ((EditText) activity.findViewById(R.id.fp_et_passwd_new)).setText("newpass88");
        activity.findViewById(R.id.fp_btn_submit).performClick();
        shadowOf(activity.getMainLooper()).idle();
        assertEquals("验证码错误", toastText());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aSecondCodeCountsDownOneSecondAtATime() {
        UserForgetPwdActivity activity = open();
        Button sendCode = activity.findViewById(R.id.fp_btn_auth_code);
        sendCode.performClick();
        // Idling past 61 seconds lets the first countdown finish, which the enabled button
        // confirms before the second code is asked for.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(sendCode.isEnabled());

        sendCode.performClick();
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // Ten seconds into the second countdown the label shows 50 seconds left. This matches a
        // count that starts at 60 and falls by one each second: 60 − 10 = 50.
        assertEquals("50秒后重新获取", sendCode.getText().toString());
    }

    private static UserForgetPwdActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserForgetPwdActivity.class);
        intent.putExtra("userid", "13800000000");
        UserForgetPwdActivity activity = Robolectric.buildActivity(UserForgetPwdActivity.class, intent).setup().get();
        assertEquals("13800000000", ((TextView) activity.findViewById(R.id.fp_et_userid)).getText().toString());
        return activity;
    }

    private static String toastText() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast_msg)).getText().toString();
    }
}
