package cn.dorvebex.android.account.certify;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.dorvebex.guideline.android.R;
import model2.UserProfile;

/** #21: certification starts with the identity choice, opened from the profile screen with the user's profile. */
@RunWith(RobolectricTestRunner.class)
public class UserCertifyActivityTest {

    @Test
    public void choosingDoctorOpensTheDoctorForm() {
        UserProfile user = new UserProfile();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserCertifyActivity.class);
        intent.putExtra("dorvebex_user", user);
        intent.putExtra("from_spread", "user_information");
        UserCertifyActivity activity = Robolectric.buildActivity(UserCertifyActivity.class, intent).setup().get();

        assertEquals("选择身份", ((TextView) activity.findViewById(R.id.app_header_title)).getText().toString());
        activity.findViewById(R.id.icDoctor).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DoctorCertifyUserInfoEditActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("doctor", ((UserProfile) next.getSerializableExtra("dorvebex_user")).pinyin);
    }
}
