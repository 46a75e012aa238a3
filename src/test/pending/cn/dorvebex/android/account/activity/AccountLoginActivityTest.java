package cn.dorvebex.android.account.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.dorvebex.guideline.android.R;

/** #16: account and password login, opened from the code-login screen with its extras. */
@RunWith(RobolectricTestRunner.class)
public class AccountLoginActivityTest {

    @Test
    public void showsTheAccountPassedInAndRefusesAnEmptyPassword() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountLoginActivity.class);
        intent.putExtra("user_name", "13800000000");
        AccountLoginActivity activity = Robolectric.buildActivity(AccountLoginActivity.class, intent).setup().get();

        assertEquals("13800000000", ((TextView) activity.findViewById(R.id.et_userid)).getText().toString());
        ((Button) activity.findViewById(R.id.btn_login)).performClick();
        shadowOf(activity.getMainLooper()).idle();
        assertTrue(toastText().endsWith("密码不能为空!"));
    }

    private static String toastText() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast_msg)).getText().toString();
    }
}
