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
import cn.dorvebex.view.PolicyView;

/** #18: registration by mobile, opened from the login screen with the typed number. */
@RunWith(RobolectricTestRunner.class)
public class UserRegisterActivityTest {

    @Test
    public void asksForConsentThenRefusesAnEmptyForm() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserRegisterActivity.class);
        intent.putExtra("userid", "");
        UserRegisterActivity activity = Robolectric.buildActivity(UserRegisterActivity.class, intent).setup().get();

        activity.findViewById(R.id.re_btn_submit).performClick();
        shadowOf(activity.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.text_hint_agreement), toastText());

        ((PolicyView) activity.findViewById(R.id.policyView)).agree();
        activity.findViewById(R.id.re_btn_submit).performClick();
        shadowOf(activity.getMainLooper()).idle();
        assertEquals("请正确填写用户信息", toastText());
    }

    private static String toastText() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast_msg)).getText().toString();
    }
}
