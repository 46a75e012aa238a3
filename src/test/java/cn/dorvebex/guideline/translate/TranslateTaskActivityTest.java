/*
 * Robolectric tests that start TranslateTaskActivity with the extras guideId, status and
 * hasAttachment. They check that hasAttachment decides both the header title and which fragment
 * fills the container: 0 gives the task list and 1 gives the translated manuscripts.
 */
package cn.dorvebex.guideline.translate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.dorvebex.guideline.android.R;

/** #54: the volunteer translation tasks, opened as TranslateTaskActivity.start builds the intent. */
@RunWith(RobolectricTestRunner.class)
public class TranslateTaskActivityTest {

    /**
     * Builds, creates, starts and resumes the activity through setup(), so onCreate has already
     * read the extras and attached its fragment when the activity is returned. guideId and status
     * are fixed, so only hasAttachment varies between the tests.
     */
    private TranslateTaskActivity open(Integer hasAttachment) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TranslateTaskActivity.class)
                .putExtra("guideId", 12)
                .putExtra("status", 0)
                .putExtra("hasAttachment", hasAttachment);
        return Robolectric.buildActivity(TranslateTaskActivity.class, intent).setup().get();
    }

    @Test
    public void withoutAttachmentTheTaskListIsShown() {
        // hasAttachment 0 is the no-attachment case.
        TranslateTaskActivity activity = open(0);
        assertEquals("翻译任务", ((TextView) activity.findViewById(R.id.app_header_title)).getText().toString());
        // findFragmentById looks up whatever fragment sits in R.id.container, so this checks its
        // type.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ToBeTranslatedFragment);
    }

    @Test
    public void withAttachmentTheTranslatedManuscriptsAreShown() {
        // hasAttachment 1 switches both the title and the fragment type.
        TranslateTaskActivity activity = open(1);
        assertEquals("翻译稿件", ((TextView) activity.findViewById(R.id.app_header_title)).getText().toString());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof TranslatedTaskFragment);
    }
}
