package cn.dorvebex.android.account.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.dorvebex.guideline.android.R;

/** #15: phone and SMS-code login, opened as LoginHelper opens it when one-click login fails. */
@RunWith(RobolectricTestRunner.class)
public class UserQuickLoginActivityTest {

    @Test
    public void showsTheCodeLoginFormAndRefusesAnEmptyPhone() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserQuickLoginActivity.class);
        intent.putExtra("regSource", "test");
        UserQuickLoginActivity activity = Robolectric.buildActivity(UserQuickLoginActivity.class, intent).setup().get();

        assertEquals("获取验证码", ((Button) activity.findViewById(R.id.btn_auth_code)).getText().toString());
        activity.findViewById(R.id.btn_login).performClick();
        shadowOf(activity.getMainLooper()).idle();
        assertEquals("请正确填写用户名", toastText());

        ((EditText) activity.findViewById(R.id.et_userid)).setText("13800000000");
        activity.findViewById(R.id.btn_login).performClick();
        shadowOf(activity.getMainLooper()).idle();
        assertEquals("请正确填写验证码", toastText());
    }

    private static String toastText() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast_msg)).getText().toString();
    }
}
