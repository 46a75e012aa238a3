/*
 * Opens the one-click login screen with the extras its callers pass and checks what it does with
 * them. Given only a from extra, it starts the code-login screen at once and forwards that extra
 * unchanged. Given a user, a device id and a registration source, it stays open and shows the
 * user's nickname in the login_user_info format.
 */
package cn.dorvebex.android.account.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.dorvebex.guideline.android.R;
import cn.dorvebex.guideline.model.UserInfo;

/** #14: one-click login, opened as the login guards open it; without the one-click service it falls back to code login. */
@RunWith(RobolectricTestRunner.class)
public class UserLoginQuickUnionActivityTest {

    @Test
    public void fallsBackToCodeLoginWhenOneClickIsUnavailable() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserLoginQuickUnionActivity.class);
        intent.putExtra("from", "main");
        UserLoginQuickUnionActivity activity = Robolectric.buildActivity(UserLoginQuickUnionActivity.class, intent).setup().get();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserQuickLoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("main", next.getStringExtra("from"));
    }

    @Test
    public void offersTheAccountOfAUserWithoutAnAvatar() {
        UserInfo userInfo = new UserInfo();
        userInfo.nick = "张医生";
        // An empty avatar is the case under test: the screen must still stay open and show the
        // account.
        userInfo.avatar = "";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserLoginQuickUnionActivity.class);
        intent.putExtra("userInfo", userInfo);
        intent.putExtra("deviceId", "device-1");
        intent.putExtra("regSource", "main");
        UserLoginQuickUnionActivity activity = Robolectric.buildActivity(UserLoginQuickUnionActivity.class, intent).setup().get();

        assertFalse(activity.isFinishing());
        // The expected text is built from the same string resource, so the check follows that
        // resource's wording.
        assertEquals(String.format(activity.getString(R.string.login_user_info), "张医生"),
                ((TextView) activity.findViewById(R.id.tv_login_user_info)).getText().toString());
    }
}
