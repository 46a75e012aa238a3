/*
 * Opens a fresh feedback screen per test through open(). One test fills in every field, submits,
 * and waits up to half a second for the screen to finish once the server accepts. The other
 * submits with fields missing and checks that the validation toasts ask for one field at a time.
 */
package cn.dorvebex.guideline.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import cn.dorvebex.guideline.ServerRule;
import cn.dorvebex.guideline.android.R;

/** #38: feedback from the My tab goes to the server, and the screen closes once it is taken. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackV2ActivityTest {

    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    private static FeedbackV2Activity open() {
        return Robolectric.buildActivity(FeedbackV2Activity.class,
                new Intent(RuntimeEnvironment.getApplication(), FeedbackV2Activity.class)).setup().get();
    }

    @Test
    public void sentFeedbackClosesTheScreen() throws Exception {
        FeedbackV2Activity activity = open();
        ((EditText) activity.findViewById(R.id.et_content)).setText("目录页码与正文不一致");
        ((EditText) activity.findViewById(R.id.et_contact_info_name)).setText("李医生");
        ((EditText) activity.findViewById(R.id.et_contact_info_phone)).setText("13800000000");

        activity.findViewById(R.id.tv_commit).performClick();
        // The wait is bounded at 500 ms; isFinishing turning true is the only sign that the server
        // accepted the feedback.
        ServerRule.waitFor(Duration.ofMillis(500), activity::isFinishing);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void requiredFieldsAreAskedForInOrder() {
        FeedbackV2Activity activity = open();
        activity.findViewById(R.id.tv_commit).performClick();
        // With every field empty, only the content message appears, so content is validated before
        // the name.
        assertEquals("意见内容不能为空", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.et_content)).setText("内容");
        activity.findViewById(R.id.tv_commit).performClick();
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
        // A rejected submit leaves the button enabled and the screen open, so the user can fix the
        // field and retry.
        assertTrue(activity.findViewById(R.id.tv_commit).isEnabled());
        assertFalse(activity.isFinishing());
    }
}
