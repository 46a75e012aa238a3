/*
 * Shows WordPopup for a DicWordBean anchored to an activity's decor view, then reads the popup's
 * content view. Title, meaning and pronunciation appear in three TextViews: the content's <br/>
 * becomes a space, and the second pronunciation moves to its own line. With a signed-in user,
 * collecting a word switches the collect icon to checked and disables it. Showing the next word in
 * the same open popup re-enables the icon and restores the normal drawable. ServerRule serves the
 * collect request.
 */
package app.translate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.result.DicWordBean;
import cn.dorvebex.guideline.ServerRule;
import cn.dorvebex.guideline.android.R;

/** #53: the word lookup popup a reader shows for a tapped word. */
@RunWith(RobolectricTestRunner.class)
public class WordPopupTest {

    @ClassRule
    public static final ServerRule SERVER = new ServerRule();

    private DicWordBean word() {
        DicWordBean word = new DicWordBean();
        word.title = "aspirin";
        // The <br/> in the content and the space before 美 in the soundmark are the inputs the
        // display rules below act on.
        word.content = "n. 阿司匹林<br/>解热镇痛药";
        word.soundmark = "英 [ˈæsprɪn] 美 [ˈæsprɪn]";
        return word;
    }

    @Test
    public void showsTheWordWithItsMeaningAndPronunciation() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View anchor = activity.getWindow().getDecorView();
        WordPopup popup = new WordPopup(activity);

        // show returns true when the popup was shown, and the popup field gives direct access to
        // the PopupWindow.
        assertTrue(popup.show(anchor, word(), false, 0, 0));

        View content = popup.popup.getContentView();
        assertTrue(popup.popup.isShowing());
        assertEquals("aspirin", ((TextView) content.findViewById(R.id.tvWordTitle)).getText().toString());
        // The <br/> tag is shown as a single space, not as a line break.
        assertEquals("n. 阿司匹林 解热镇痛药", ((TextView) content.findViewById(R.id.tvWordContent)).getText().toString());
        // A newline is inserted before the second pronunciation, keeping the trailing space of the
        // first.
        assertEquals("英 [ˈæsprɪn] \n美 [ˈæsprɪn]", ((TextView) content.findViewById(R.id.tvSoundMark)).getText().toString());
    }

    @Test
    public void theNextWordCanBeCollectedAfterOneWasCollected() throws Exception {
        // Collecting needs a signed-in user, so ServerRule's session is set up first.
        ServerRule.signIn();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View anchor = activity.getWindow().getDecorView();
        WordPopup popup = new WordPopup(activity);
        assertTrue(popup.show(anchor, word(), false, 0, 0));
        View content = popup.popup.getContentView();
        content.findViewById(R.id.ivDing).performClick();

        ImageView collect = content.findViewById(R.id.ivCollect);
        collect.performClick();
        // The collect request finishes off the calling thread, so waitFor polls until the drawable
        // comes from ic_fav_checked. The disabled state is asserted only after that.
        ServerRule.waitFor(() -> shadowOf(collect.getDrawable()).getCreatedFromResId() == R.mipmap.ic_fav_checked);
        assertFalse(collect.isEnabled());

        DicWordBean next = new DicWordBean();
        next.title = "heparin";
        next.content = "n. 肝素";
        assertTrue(popup.popup.isShowing());
        // The popup is still showing, and show is called on the same instance. The content view
        // read earlier is reused, so it reflects the new word.
        assertTrue(popup.show(anchor, next, false, 0, 0));
        assertEquals("heparin", ((TextView) content.findViewById(R.id.tvWordTitle)).getText().toString());
        // The collected state of the previous word does not carry over: the icon is enabled and
        // normal again.
        assertTrue(collect.isEnabled());
        assertEquals(R.mipmap.ic_fav_normal, shadowOf(collect.getDrawable()).getCreatedFromResId());
    }
}
