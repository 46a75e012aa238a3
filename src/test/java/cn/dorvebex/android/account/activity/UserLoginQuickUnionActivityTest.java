package cn.dorvebex.android.account.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
}
