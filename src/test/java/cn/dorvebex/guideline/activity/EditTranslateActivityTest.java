package cn.dorvebex.guideline.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.ui.TranslatePopupWindow;
import cn.dorvebex.guideline.android.R;
import stubserver.StubServer;

/** #53: selected text is translated by the server in the translate pop-up; its edit button opens the edit screen, which translates the edited text (Chinese into English). */
@RunWith(RobolectricTestRunner.class)
public class EditTranslateActivityTest {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    private static void waitForChange(TextView view, String before) throws InterruptedException {
        for (int i = 0; i < 100 && view.getText().toString().equals(before); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void selectedTextIsTranslatedAndTheEditedTextTranslatedAgain() throws Exception {
        Activity reader = Robolectric.buildActivity(Activity.class).setup().get();
        TranslatePopupWindow popup = new TranslatePopupWindow(reader, "heart failure");
        popup.showAtLocation(reader.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        TextView popupResult = popup.getContentView().findViewById(R.id.et_result);
        waitForChange(popupResult, "");
        assertEquals("心力衰竭", popupResult.getText().toString());

        popup.getContentView().findViewById(R.id.iv_edit).performClick();
        Intent edit = shadowOf(reader).getNextStartedActivity();
        assertEquals("heart failure", edit.getStringExtra("src"));
        assertEquals("心力衰竭", edit.getStringExtra("dst"));

        EditTranslateActivity activity = Robolectric.buildActivity(EditTranslateActivity.class, edit).setup().get();
        ((EditText) activity.findViewById(R.id.et_content)).setText("atrial fibrillation");
        TextView result = activity.findViewById(R.id.et_result);
        activity.findViewById(R.id.btn_translate).performClick();
        waitForChange(result, "心力衰竭");
        assertEquals("心房颤动", result.getText().toString());
        // Chinese text goes the other way.
        ((EditText) activity.findViewById(R.id.et_content)).setText("高血压");
        activity.findViewById(R.id.btn_translate).performClick();
        waitForChange(result, "心房颤动");
        assertEquals("hypertension", result.getText().toString());
    }
}
