package cn.dorvebex.android.account.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.common.prefs.ConfigPreferences;
import cn.dorvebex.guideline.android.R;

/** #20: the profile screen, opened as the task screens open it. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {

    @Test
    public void sendsAGuestToLogin() {
        Context context = RuntimeEnvironment.getApplication();
        UserInfoActivity activity = Robolectric.buildActivity(UserInfoActivity.class, new Intent(context, UserInfoActivity.class)).setup().get();

        assertTrue(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserQuickLoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void showsTheProfileRowsAndSaysWhenOffline() {
        Context context = RuntimeEnvironment.getApplication();
        ConfigPreferences.userConfig.edit().putString("user_token", "token").commit();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);

        UserInfoActivity activity = Robolectric.buildActivity(UserInfoActivity.class, new Intent(context, UserInfoActivity.class)).setup().get();
        shadowOf(activity.getMainLooper()).idle();

        assertEquals(android.view.View.VISIBLE, activity.findViewById(R.id.us_mobile_layout).getVisibility());
        assertEquals("当前网络不可用，请检查网络设置",
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast_msg)).getText().toString());
    }
}
