/*
 * Exercises translation in both its entry points. The first test hosts TranslatePopupWindow in a
 * bare Activity, waits for the server's translation, follows the pop-up's edit button into
 * EditTranslateActivity, and translates English and then Chinese text there. The second checks
 * that an edit screen handed a new intent shows the new text. The third removes the network and
 * checks the failure handling. Every asynchronous wait goes through waitForChange, which treats
 * any change from the previously shown text as the answer.
 */
package cn.dorvebex.guideline.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import app.ui.TranslatePopupWindow;
import cn.dorvebex.guideline.android.R;
import cn.dorvebex.guideline.ServerRule;

/** #53: selected text is translated by the server in the translate pop-up; its edit button opens the edit screen, which translates the edited text (Chinese into English). */
@RunWith(RobolectricTestRunner.class)
public class EditTranslateActivityTest {

    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    /**
     * Precondition: before must be exactly the text shown when the request starts. A wrong
     * baseline lets the wait end at once, and an answer equal to the baseline never ends it.
     */
    private static void waitForChange(TextView view, String before) {
        ServerRule.waitFor(() -> !view.getText().toString().equals(before));
    }

    @Test
    public void selectedTextIsTranslatedAndTheEditedTextTranslatedAgain() throws Exception {
        // A plain Activity is enough as host, since the pop-up only needs a window's decor view to
        // anchor on.
        Activity reader = Robolectric.buildActivity(Activity.class).setup().get();
        TranslatePopupWindow popup = new TranslatePopupWindow(reader, "heart failure");
        popup.showAtLocation(reader.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        TextView popupResult = popup.getContentView().findViewById(R.id.et_result);
        // An empty baseline means the pop-up's result field is taken as unanswered until any text
        // appears.
        waitForChange(popupResult, "");
        assertEquals("心力衰竭", popupResult.getText().toString());

        popup.getContentView().findViewById(R.id.iv_edit).performClick();
        // The edit button's launch is recorded on the host activity's shadow, not started, so it
        // is read back here.
        Intent edit = shadowOf(reader).getNextStartedActivity();
        // The source text and its translation travel to the edit screen as the src and dst extras.
        assertEquals("heart failure", edit.getStringExtra("src"));
        assertEquals("心力衰竭", edit.getStringExtra("dst"));

        EditTranslateActivity activity = Robolectric.buildActivity(EditTranslateActivity.class, edit).setup().get();
        ((EditText) activity.findViewById(R.id.et_content)).setText("atrial fibrillation");
        // The result field starts with the dst extra, which is why the first wait below uses that
        // text as its baseline.
        TextView result = activity.findViewById(R.id.et_result);
        activity.findViewById(R.id.btn_translate).performClick();
        waitForChange(result, "心力衰竭");
        assertEquals("心房颤动", result.getText().toString());
        // Chinese text goes the other way.
        ((EditText) activity.findViewById(R.id.et_content)).setText("高血压");
        // The previous English-to-Chinese answer becomes the baseline, so this wait ends only when
        // the reverse translation arrives.
        activity.findViewById(R.id.btn_translate).performClick();
        waitForChange(result, "心房颤动");
        assertEquals("hypertension", result.getText().toString());
    }

    /** An edit screen that is brought back with new text shows the new text, not the first again. */
    @Test
    public void theEditScreenReusedShowsTheNewText() {
        ActivityController<EditTranslateActivity> edit = Robolectric.buildActivity(EditTranslateActivity.class,
                new Intent().putExtra("src", "heart failure").putExtra("dst", "心力衰竭")).setup();
        // newIntent delivers the intent to the running activity through onNewIntent, without
        // recreating it. The fields must therefore be refreshed there, not only at creation.
        edit.newIntent(new Intent().putExtra("src", "hypertension").putExtra("dst", "高血压"));
        assertEquals("hypertension", ((EditText) edit.get().findViewById(R.id.et_content)).getText().toString());
        assertEquals("高血压", ((TextView) edit.get().findViewById(R.id.et_result)).getText().toString());
    }

    /** Translate tapped with no network: the progress goes away again and a toast says the request failed. */
    @Test
    public void translateWithNoNetworkHidesTheProgressAndSaysSo() {
        EditTranslateActivity activity = Robolectric.buildActivity(EditTranslateActivity.class,
                new Intent().putExtra("src", "heart failure").putExtra("dst", "心力衰竭")).setup().get();
        // Clearing the active network only after setup leaves the screen's initial state
        // untouched; from here the connectivity manager reports no network.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        View progress = activity.findViewById(R.id.rl_progress);
        activity.findViewById(R.id.btn_translate).performClick();
        // Waiting for any state other than VISIBLE; the assertion below then demands GONE
        // specifically, not INVISIBLE.
        ServerRule.waitFor(() -> progress.getVisibility() != View.VISIBLE);

        assertEquals(View.GONE, progress.getVisibility());
        // The toast uses a custom view, so its text is read from tv_toast_msg instead of through
        // getTextOfLatestToast.
        assertEquals("请求出错,请重试", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast_msg)).getText().toString());
        // A failed request leaves the earlier translation in place.
        assertEquals("心力衰竭", ((TextView) activity.findViewById(R.id.et_result)).getText().toString());
    }
}
