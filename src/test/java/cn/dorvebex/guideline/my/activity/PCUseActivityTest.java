/*
 * Opens PCUseActivity, finds the view showing "指南云盘" and clicks its parent as the row, then reads
 * the first item of the system clipboard. The row must be shown and have a non-zero height before
 * the click, so a hidden or collapsed row fails before the copy is checked.
 */
package cn.dorvebex.guideline.my.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.dorvebex.guideline.ServerRule;

/** #65, #22.7: the "use on PC" screen copies the portal link of the row the user taps. */
@RunWith(RobolectricTestRunner.class)
public class PCUseActivityTest {

    @Test
    public void tappingTheCloudRowCopiesTheCloudLink() {
        Context app = RuntimeEnvironment.getApplication();
        PCUseActivity activity = Robolectric.buildActivity(PCUseActivity.class, new Intent(app, PCUseActivity.class))
                .setup().get();

        // The text view's parent is what gets clicked, so the click listener must sit on that
        // parent for the link to be copied.
        View row = (View) ServerRule.viewWithText(activity.getWindow().getDecorView(), "指南云盘").getParent();
        assertTrue(row.isShown() && row.getHeight() > 0);
        row.performClick();

        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // If nothing was copied, getPrimaryClip returns null and the test fails with an exception
        // rather than an assertion.
        assertEquals("https://portal.example/cloud", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
