/*
 * Drives the certification flow in Robolectric from the identity-choice screen into the doctor and
 * student forms, with each test first signing in and moving io work onto the calling thread.
 * Screens are chained by reading, from the previous activity's shadow, the intent it started and
 * building the next activity from that intent. Results flow back when the child's result code and
 * intent are handed to the parent's shadow. All three tests enter through open(), directly or
 * through studentForm(). The last test reads the stub server's store to check what was submitted.
 */
package cn.dorvebex.android.account.certify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.util.List;

import com.google.gson.JsonObject;
import com.quick.jsbridge.view.QuickWebLoader;

import cn.dorvebex.guideline.ServerRule;
import cn.dorvebex.guideline.android.R;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import model2.UserProfile;
import stubserver.StubServer;

/**
 * #21: certification, opened as UserCertifyActivity.start opens it (no profile passed, so it asks the server for it):
 * the identity choice leads to the doctor form with the user's profile, which needs every field before the licence step.
 */
@RunWith(RobolectricTestRunner.class)
public class UserCertifyActivityTest {

    /**
     * A single stub server serves the whole class, so records stored by one test can still be
     * present in the next.
     */
    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    @Test
    public void choosingDoctorOpensTheDoctorFormWithTheProfile() throws Exception {
        // The trampoline scheduler makes work subscribed on Schedulers.io() run synchronously on
        // the test thread, so the profile request finishes before the assertions read the views.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        ServerRule.signIn();

        UserCertifyActivity activity = open();
        // The title confirms that the first screen is the identity choice and not a form.
        assertEquals("选择身份", ((TextView) activity.findViewById(R.id.app_header_title)).getText().toString());

        // viewWithText finds the view by its label inside the decor view. The click only starts
        // the next activity, so the test reads the started intent instead of a new screen.
        ServerRule.viewWithText(activity.getWindow().getDecorView(), "医生").performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DoctorCertifyUserInfoEditActivity.class.getName(), next.getComponent().getClassName());
        // The form gets the user's profile as a serialized extra under "dorvebex_user", and the
        // check reads one field of that profile.
        assertEquals("doctor", ((UserProfile) next.getSerializableExtra("dorvebex_user")).pinyin);

        // setup() takes the form through create, start and resume, so its views are already filled
        // from the extra when they are read.
        DoctorCertifyUserInfoEditActivity form = Robolectric.buildActivity(DoctorCertifyUserInfoEditActivity.class, next).setup().get();
        assertEquals("王医生", ((TextView) form.findViewById(R.id.tv_name)).getText().toString());
        // The demo profile has no second-level title, so the form is not complete.
        form.findViewById(R.id.btn_next).performClick();
        // The toast is posted to the main looper, so the looper is idled before the latest toast
        // is read.
        shadowOf(form.getMainLooper()).idle();
        // The app shows toasts with its own layout, so the text comes from tv_toast_msg inside the
        // toast's view.
        assertEquals("信息不完整", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast_msg)).getText().toString());
    }

    @Test
    public void anEmailEditedOnTheStudentFormIsShownThere() throws Exception {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        ServerRule.signIn();

        StudentCertifyUserInfoEditActivity form = studentForm();
        // Before any edit, the email row shows the email from the signed-in profile.
        assertEquals("demo@guide.test", ((TextView) form.findViewById(R.id.tv_email)).getText().toString());

        form.findViewById(R.id.tv_email).performClick();
        // The editor is started for a result; IntentForResult keeps the intent so that the reply
        // can be routed back to the form.
        ShadowActivity.IntentForResult edit = shadowOf(form).getNextStartedActivityForResult();
        UserCertifyEditActivity editor = Robolectric.buildActivity(UserCertifyEditActivity.class, edit.intent).setup().get();
        ((EditText) editor.findViewById(R.id.et_name_email)).setText("wang@guide.test");
        // The header's right button saves the text, and the editor then finishes with its result
        // set.
        editor.findViewById(R.id.account_user_info_edit_header_right).performClick();
        assertTrue(editor.isFinishing());
        // receiveResult delivers the editor's result code and intent to the form's result
        // callback. Without this step the form never learns about the edit.
        shadowOf(form).receiveResult(edit.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        assertEquals("wang@guide.test", ((TextView) form.findViewById(R.id.tv_email)).getText().toString());
    }

    @Test
    public void aStudentSubmitsTheCertificationWithBothPhotos() throws Exception {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        // The user id is kept so that the stub store can later be queried for this user's certify
        // records.
        String userId = ServerRule.signIn().userid;
        // The media permission is granted up front so that picking from the gallery is not held up
        // by a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);

        StudentCertifyUserInfoEditActivity form = studentForm();

        // The demo profile names no school: region, then school.
        form.findViewById(R.id.tv_school).performClick();
        // next is reused across the loop: first it is the form's intent, then the intent each
        // select screen starts.
        Intent next = shadowOf(form).getNextStartedActivity();
        // Two rounds, region first and then school; each SelectActivity is built from the intent
        // started by the step before it.
        for (String name : new String[]{"北京市", "示例医科大学"}) {
            SelectActivity select = Robolectric.buildActivity(SelectActivity.class, next).setup().get();
            // The list is filled from a server reply, so the test waits until the name appears
            // before looking for its row.
            ServerRule.waitForText(select, name);
            ListView list = select.findViewById(R.id.listview1);
            View row = ServerRule.viewWithText(list, name);
            // performItemClick, given the row's adapter position, fires the list's item listener
            // the same way a tap does.
            list.performItemClick(row, list.getPositionForView(row), 0);
            next = shadowOf(select).getNextStartedActivity();
        }
        // After the school pick, the last started intent reopens the student form with the school
        // filled in, replacing the earlier form reference.
        form = Robolectric.buildActivity(StudentCertifyUserInfoEditActivity.class, next).setup().get();
        assertEquals("示例医科大学", ((TextView) form.findViewById(R.id.tv_school)).getText().toString());
        form.findViewById(R.id.btn_next).performClick();
        // With every field complete, tapping next starts the licence screen, which is built from
        // that started intent.
        StudentLicenceEditActivity licence = Robolectric.buildActivity(StudentLicenceEditActivity.class, shadowOf(form).getNextStartedActivity()).setup().get();

        // Each photo is picked from the gallery.
        for (int view : new int[]{R.id.imageStudentCard, R.id.idImage}) {
            // Each image view opens a picker dialog, and choosing the gallery there starts an
            // activity for a result.
            licence.findViewById(view).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_select_gallery).performClick();
            ShadowActivity.IntentForResult gallery = shadowOf(licence).getNextStartedActivityForResult();
            // The URI ends in the view id, which gives the two photos distinct addresses.
            Uri photo = Uri.parse("content://media/external/images/media/" + view);
            // A small fixed byte stream is registered so that the content resolver can open the
            // picked URI when the photo is read.
            shadowOf(licence.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(new byte[]{(byte) 0xff, (byte) 0xd8, 1, 2}));
            // The gallery's reply is simulated as RESULT_OK with the photo URI as its data.
            shadowOf(licence).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(photo));
        }
        licence.findViewById(R.id.btn_commit).performClick();
        // The upload is asynchronous, so the test waits until the licence screen finishes.
        ServerRule.waitFor(licence::isFinishing);

        assertEquals("上传成功", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast_msg)).getText().toString());
        // After a successful upload, the licence screen starts a QuickWebLoader.
        assertTrue(ServerRule.started(licence, QuickWebLoader.class) != null);
        List<JsonObject> sent = StubServer.store().savedOf(userId, "certify");
        // Exactly one certify record is stored; its files count of "2" matches the two photos
        // picked.
        assertEquals(1, sent.size());
        assertEquals("4", sent.get(0).get("card_type").getAsString());
        assertEquals("student", sent.get(0).get("certify_flg").getAsString());
        assertEquals("2", sent.get(0).get("files").getAsString());
    }

    /** The certification screen as UserCertifyActivity.start opens it. */
    private static UserCertifyActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserCertifyActivity.class);
        // The extra matches the one passed when the screen is opened from the user information
        // page.
        intent.putExtra("spread_from", "user_information");
        UserCertifyActivity activity = Robolectric.buildActivity(UserCertifyActivity.class, intent).setup().get();
        // Idling lets the main-thread callback of the profile request run before the activity is
        // returned.
        shadowOf(activity.getMainLooper()).idle();
        return activity;
    }

    /** The student form that choosing 医学生 opens. */
    private static StudentCertifyUserInfoEditActivity studentForm() {
        UserCertifyActivity activity = open();
        // Choosing 医学生 starts the student form, which is built here from the started intent.
        ServerRule.viewWithText(activity.getWindow().getDecorView(), "医学生").performClick();
        return Robolectric.buildActivity(StudentCertifyUserInfoEditActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
    }
}
