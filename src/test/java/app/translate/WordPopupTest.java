package app.translate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.result.DicWordBean;
import cn.dorvebex.guideline.android.R;

/** #53: the word lookup popup a reader shows for a tapped word. */
@RunWith(RobolectricTestRunner.class)
public class WordPopupTest {

    private DicWordBean word() {
        DicWordBean word = new DicWordBean();
        word.title = "aspirin";
        word.content = "n. 阿司匹林<br/>解热镇痛药";
        word.soundmark = "英 [ˈæsprɪn] 美 [ˈæsprɪn]";
        return word;
    }

    @Test
    public void showsTheWordWithItsMeaningAndPronunciation() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View anchor = activity.getWindow().getDecorView();
        WordPopup popup = new WordPopup(activity);

        assertTrue(popup.show(anchor, word(), false, 0, 0));

        View content = popup.popup.getContentView();
        assertTrue(popup.popup.isShowing());
        assertEquals("aspirin", ((TextView) content.findViewById(R.id.tvWordTitle)).getText().toString());
        assertEquals("n. 阿司匹林 解热镇痛药", ((TextView) content.findViewById(R.id.tvWordContent)).getText().toString());
        assertEquals("英 [ˈæsprɪn] \n美 [ˈæsprɪn]", ((TextView) content.findViewById(R.id.tvSoundMark)).getText().toString());
    }
}
