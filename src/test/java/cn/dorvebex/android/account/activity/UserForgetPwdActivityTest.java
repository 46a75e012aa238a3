package cn.dorvebex.android.account.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.dorvebex.guideline.android.R;

/** #19: password reset, opened from the login screen with the typed number. */
@RunWith(RobolectricTestRunner.class)
public class UserForgetPwdActivityTest {

    @Test
    public void showsThePhonePassedInAndRefusesAnEmptyCode() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserForgetPwdActivity.class);
        intent.putExtra("userid", "13800000000");
        UserForgetPwdActivity activity = Robolectric.buildActivity(UserForgetPwdActivity.class, intent).setup().get();

        assertEquals("13800000000", ((TextView) activity.findViewById(R.id.fp_et_userid)).getText().toString());
        activity.findViewById(R.id.fp_btn_submit).performClick();
        shadowOf(activity.getMainLooper()).idle();
        assertEquals("请正确填写用户信息", toastText());
    }

    private static String toastText() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast_msg)).getText().toString();
    }
}
