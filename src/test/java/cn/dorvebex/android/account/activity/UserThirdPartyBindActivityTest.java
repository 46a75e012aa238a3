/*
 * Drives the screen that binds a phone to a third-party account, opened with a Record extra that
 * describes that account. open fills the Record so that url and title hold the same platform and
 * id values the final thirdPartyLogin call uses. The binding test sends a code, reads it from the
 * stub server's store, agrees to the policy and submits. It then logs in through the API with that
 * account to show the server kept the binding. Requests run in place through the @Before executor
 * swap, and idling the main looper delivers replies.
 */
package cn.dorvebex.android.account.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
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

import app.common.prefs.ConfigPreferences;
import cn.dorvebex.android.api.AccountApi;
import cn.dorvebex.guideline.ServerRule;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.view.PolicyView;
import model2.Record;
import stubserver.StubServer;

/**
 * #17: binding a phone to a WeChat/QQ account, opened as the login screens open it after a third-party sign-in
 * (the sign-in itself is the SDK's, which is not here); the server logs the phone in and keeps the binding.
 */
@RunWith(RobolectricTestRunner.class)
public class UserThirdPartyBindActivityTest {

    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    @Before
    public void runRequestsInPlace() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @Test
    public void bindsThePhoneAndTheAccountThenLogsInThroughIt() throws Exception {
        UserThirdPartyBindActivity activity = open();
        ((EditText) activity.findViewById(R.id.fp_et_userid)).setText("13800000000");
        activity.findViewById(R.id.fp_btn_auth_code).performClick();
        shadowOf(activity.getMainLooper()).idle();

        ((EditText) activity.findViewById(R.id.fp_et_auth_code)).setText(StubServer.store().lastCode("13800000000"));
        ((PolicyView) activity.findViewById(R.id.policyView)).agree();
        activity.findViewById(R.id.fp_btn_submit).performClick();
        shadowOf(activity.getMainLooper()).idle();

        // Binding also logs the phone in: a token is stored, and the screen returns RESULT_OK and
        // closes.
        assertFalse(ConfigPreferences.userConfig.getString("user_token", "").isEmpty());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        JSONObject login = new JSONObject(AccountApi.thirdPartyLogin("", "wechat", "open-id", "guideline_android"));
        // A third-party login with the same platform and id now succeeds and reports the bound
        // number.
        assertTrue(login.getBoolean("third_login_success"));
        assertEquals("13800000000", login.getString("mobile"));
    }

    @Test
    public void refusesWithoutConsentAndWithAnEmptyPhone() {
        UserThirdPartyBindActivity activity = open();
        activity.findViewById(R.id.fp_btn_submit).performClick();
        shadowOf(activity.getMainLooper()).idle();
        // Consent is checked before the phone. With nothing typed and the policy not agreed, the
        // agreement hint is shown; once the policy is agreed, the empty phone gets the phone hint.
        assertEquals(activity.getString(R.string.text_hint_agreement), toastText());

        ((PolicyView) activity.findViewById(R.id.policyView)).agree();
        activity.findViewById(R.id.fp_btn_submit).performClick();
        shadowOf(activity.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.user_register_hint_phone), toastText());
    }

    private static UserThirdPartyBindActivity open() {
        Record bind = new Record();
        bind.url = "wechat";
        bind.title = "open-id";
        bind.content = "nick";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserThirdPartyBindActivity.class);
        intent.putExtra("userThirdBind", bind);
        return Robolectric.buildActivity(UserThirdPartyBindActivity.class, intent).setup().get();
    }

    private static String toastText() {
        // Reads the toast's message from the text view in its custom layout.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast_msg)).getText().toString();
    }
}
