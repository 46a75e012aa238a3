package cn.dorvebex.android.account.certify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import cn.dorvebex.guideline.ServerRule;
import cn.dorvebex.guideline.android.R;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import model2.UserProfile;

/**
 * #21: certification, opened as UserCertifyActivity.start opens it (no profile passed, so it asks the server for it):
 * the identity choice leads to the doctor form with the user's profile, which needs every field before the licence step.
 */
@RunWith(RobolectricTestRunner.class)
public class UserCertifyActivityTest {

    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    @Test
    public void choosingDoctorOpensTheDoctorFormWithTheProfile() throws Exception {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        ServerRule.signIn();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserCertifyActivity.class);
        intent.putExtra("spread_from", "user_information");
        UserCertifyActivity activity = Robolectric.buildActivity(UserCertifyActivity.class, intent).setup().get();
        shadowOf(activity.getMainLooper()).idle();
        assertEquals("选择身份", ((TextView) activity.findViewById(R.id.app_header_title)).getText().toString());

        ServerRule.viewWithText(activity.getWindow().getDecorView(), "医生").performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DoctorCertifyUserInfoEditActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("doctor", ((UserProfile) next.getSerializableExtra("dorvebex_user")).pinyin);

        DoctorCertifyUserInfoEditActivity form = Robolectric.buildActivity(DoctorCertifyUserInfoEditActivity.class, next).setup().get();
        assertEquals("王医生", ((TextView) form.findViewById(R.id.tv_name)).getText().toString());
        // The demo profile has no second-level title, so the form is not complete.
        form.findViewById(R.id.btn_next).performClick();
        shadowOf(form.getMainLooper()).idle();
        assertEquals("信息不完整", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast_msg)).getText().toString());
    }

    @Test
    public void anEmailEditedOnTheStudentFormIsShownThere() throws Exception {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        ServerRule.signIn();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserCertifyActivity.class);
        intent.putExtra("spread_from", "user_information");
        UserCertifyActivity activity = Robolectric.buildActivity(UserCertifyActivity.class, intent).setup().get();
        shadowOf(activity.getMainLooper()).idle();
        ServerRule.viewWithText(activity.getWindow().getDecorView(), "医学生").performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        StudentCertifyUserInfoEditActivity form = Robolectric.buildActivity(StudentCertifyUserInfoEditActivity.class, next).setup().get();
        assertEquals("demo@guide.test", ((TextView) form.findViewById(R.id.tv_email)).getText().toString());

        form.findViewById(R.id.tv_email).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(form).getNextStartedActivityForResult();
        UserCertifyEditActivity editor = Robolectric.buildActivity(UserCertifyEditActivity.class, edit.intent).setup().get();
        ((EditText) editor.findViewById(R.id.et_name_email)).setText("wang@guide.test");
        editor.findViewById(R.id.account_user_info_edit_header_right).performClick();
        assertTrue(editor.isFinishing());
        shadowOf(form).receiveResult(edit.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        assertEquals("wang@guide.test", ((TextView) form.findViewById(R.id.tv_email)).getText().toString());
    }
}
