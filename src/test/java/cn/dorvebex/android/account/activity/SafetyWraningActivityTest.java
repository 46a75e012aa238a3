package cn.dorvebex.android.account.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.dorvebex.guideline.android.R;

/** #10: the device-limit warning, opened as MainActivity opens it, sends the user to log in again and closes once that login succeeds. */
@RunWith(RobolectricTestRunner.class)
public class SafetyWraningActivityTest {

    @Test
    public void showsTheWarningAndFallsBackToCodeLogin() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SafetyWraningActivity.class);
        SafetyWraningActivity activity = Robolectric.buildActivity(SafetyWraningActivity.class, intent).setup().get();

        assertEquals("安全警告", ((TextView) activity.findViewById(R.id.app_header_title)).getText().toString());
        // One-click login is not available here, so the one-click button opens the code login.
        ((Button) activity.findViewById(R.id.btn_login_one_click)).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserQuickLoginActivity.class.getName(), next.getComponent().getClassName());

        // Logging in again there closes the warning with the login's result.
        shadowOf(activity).receiveResult(next, Activity.RESULT_OK, null);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }
}
