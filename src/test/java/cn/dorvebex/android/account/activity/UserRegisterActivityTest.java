/*
 * Drives mobile registration against the stub server. It covers a full registration started from
 * the code-login screen, the refusals before and at the server, and a login after registration
 * that the server refuses. Codes are read back from the stub server's store. Requests normally run
 * in place through the @Before executor swap; one test wraps that executor to change server state
 * between two requests. Every click is followed by idling the main looper so replies are handled
 * before asserting.
 */
package cn.dorvebex.android.account.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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
import cn.dorvebex.android.api.DorvebexApi;
import cn.dorvebex.guideline.ServerRule;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.view.PolicyView;
import stubserver.StubServer;

/** #18: registration by mobile, opened from the login screen with the typed number; the server sends the code and creates the account. */
@RunWith(RobolectricTestRunner.class)
public class UserRegisterActivityTest {

    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    @Before
    public void runRequestsInPlace() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @Test
    public void registersAndLogsInTheNewAccount() {
        UserQuickLoginActivity login = Robolectric.buildActivity(UserQuickLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_userid)).setText("13900000002");
        // The intent the register link starts is then used as is to open the register screen.
        // Whatever the login screen puts in it, such as the typed number, therefore reaches the
        // register screen.
        login.findViewById(R.id.tv_reg).performClick();
        Intent started = shadowOf(login).getNextStartedActivity();
        UserRegisterActivity activity = Robolectric.buildActivity(UserRegisterActivity.class, started).setup().get();
        activity.findViewById(R.id.re_btn_auth_code).performClick();
        shadowOf(activity.getMainLooper()).idle();

        ((EditText) activity.findViewById(R.id.re_et_auth_code)).setText(StubServer.store().lastCode("13900000002"));
        ((EditText) activity.findViewById(R.id.re_et_passwd_new)).setText("regpass1");
        ((PolicyView) activity.findViewById(R.id.policyView)).agree();
        activity.findViewById(R.id.re_btn_submit).performClick();
        shadowOf(activity.getMainLooper()).idle();

        assertEquals(activity.getString(R.string.register_success_tip), toastText());
        assertEquals("13900000002", ConfigPreferences.userConfig.getString("user_mobile", ""));
        assertFalse(ConfigPreferences.userConfig.getString("user_token", "").isEmpty());
        // Registration ends with result code 520 rather than RESULT_OK. Feeding that code back to
        // the login screen makes it close too.
        assertEquals(520, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        shadowOf(login).receiveResult(started, 520, null);
        assertTrue(login.isFinishing());
    }

    @Test
    public void asksForConsentThenRefusesAnEmptyFormAndAnAccountThatExists() {
        UserRegisterActivity activity = open("");
        activity.findViewById(R.id.re_btn_submit).performClick();
        shadowOf(activity.getMainLooper()).idle();
        // With the policy not agreed, the agreement hint comes before any check of the empty form.
        assertEquals(activity.getString(R.string.text_hint_agreement), toastText());

        ((PolicyView) activity.findViewById(R.id.policyView)).agree();
        activity.findViewById(R.id.re_btn_submit).performClick();
        shadowOf(activity.getMainLooper()).idle();
        assertEquals("请正确填写用户信息", toastText());

        ((EditText) activity.findViewById(R.id.re_et_userid)).setText("13800000000");
        ((EditText) activity.findViewById(R.id.re_et_auth_code)).setText("000000");
        ((EditText) activity.findViewById(R.id.re_et_passwd_new)).setText("regpass1");
        activity.findViewById(R.id.re_btn_submit).performClick();
        shadowOf(activity.getMainLooper()).idle();
        // An already registered number is refused with the already-registered message even though
        // the code is made up, and the screen stays open.
        assertEquals("该手机号已注册，请直接登录", toastText());
        assertFalse(activity.isFinishing());
    }

    /** #42: a login after registration that the server refuses (the password was reset elsewhere meanwhile) says so and gives the button back. */
    @Test
    public void aRefusedLoginAfterRegistrationGivesTheButtonBack() throws Exception {
        UserRegisterActivity activity = open("13900000003");
        activity.findViewById(R.id.re_btn_auth_code).performClick();
        shadowOf(activity.getMainLooper()).idle();
        ((EditText) activity.findViewById(R.id.re_et_auth_code)).setText(StubServer.store().lastCode("13900000003"));
        ((EditText) activity.findViewById(R.id.re_et_passwd_new)).setText("regpass1");
        ((PolicyView) activity.findViewById(R.id.policyView)).agree();
        // A one-element array lets the lambda below count requests, since a captured local must be
        // effectively final.
        int[] requests = {0};
        ShadowPausedAsyncTask.overrideExecutor(request -> {
            // The counter starts after the code was sent, so request one is the registration and
            // request two is the login that follows it. Before the login runs, the password is
            // reset through the API to another value, so the login with regpass1 is refused.
            if (++requests[0] == 2) {
                try {
                    DorvebexApi.getRestPwdCode("13900000003", 0, "");
                    DorvebexApi.editPasswordByMobile("13900000003", StubServer.store().lastCode("13900000003"), "otherpass", 0, "");
                } catch (Exception e) {
                    // Wraps the checked exceptions of the API calls, which a Runnable cannot
                    // throw.
                    throw new IllegalStateException(e);
                }
            }
            request.run();
        });
        activity.findViewById(R.id.re_btn_submit).performClick();
        shadowOf(activity.getMainLooper()).idle();

        assertEquals("账号或密码错误", toastText());
        TextView submit = activity.findViewById(R.id.re_btn_submit);
        // After the refusal, the submit button is enabled again with its usual label.
        assertTrue(submit.isEnabled());
        assertEquals(activity.getString(R.string.user_register_btn_submit), submit.getText().toString());
    }

    private static UserRegisterActivity open(String userId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserRegisterActivity.class);
        intent.putExtra("userid", userId);
        return Robolectric.buildActivity(UserRegisterActivity.class, intent).setup().get();
    }

    private static String toastText() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast_msg)).getText().toString();
    }
}
