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
import model2.Record;

/** #17: binding a phone to a WeChat/QQ account, opened as the login screens open it after a third-party sign-in. */
@RunWith(RobolectricTestRunner.class)
public class UserThirdPartyBindActivityTest {

    @Test
    public void refusesAnEmptyPhone() {
        Record bind = new Record();
        bind.url = "wechat";
        bind.title = "open-id";
        bind.content = "nick";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserThirdPartyBindActivity.class);
        intent.putExtra("userThirdBind", bind);
        UserThirdPartyBindActivity activity = Robolectric.buildActivity(UserThirdPartyBindActivity.class, intent).setup().get();

        ((PolicyView) activity.findViewById(R.id.policyView)).agree();
        activity.findViewById(R.id.fp_btn_submit).performClick();
        shadowOf(activity.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.user_register_hint_phone), toastText());
    }

    private static String toastText() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast_msg)).getText().toString();
    }
}
