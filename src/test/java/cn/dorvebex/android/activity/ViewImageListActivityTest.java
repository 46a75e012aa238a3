/*
 * Opens the image pager with two addresses and a starting page, then checks that the pager starts
 * on the tapped page. It also checks that the header's "current/total" count follows the pager
 * when the page changes.
 */
package cn.dorvebex.android.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import cn.dorvebex.guideline.android.R;

/** #12: a post's images, opened as the topic list opens them ("urls" and the tapped "pageIndex"); the header counts the pages. */
@RunWith(RobolectricTestRunner.class)
public class ViewImageListActivityTest {

    @Test
    public void opensOnTheTappedImageAndCountsThePages() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewImageListActivity.class);
        intent.putStringArrayListExtra("urls", new ArrayList<>(Arrays.asList(
                "https://static.example/images/n501_figure.png", "https://static.example/images/n501_figure.png")));
        // pageIndex is zero-based, so 1 selects the second of the two addresses and the header
        // reads "2/2".
        intent.putExtra("pageIndex", 1);
        ViewImageListActivity activity = Robolectric.buildActivity(ViewImageListActivity.class, intent).setup().get();

        ViewPager pager = activity.findViewById(R.id.view_pager);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2/2", ((TextView) activity.findViewById(R.id.app_header_title)).getText().toString());
        // Moving to page 0 and idling the looper lets the page-change update run, after which the
        // header reads "1/2".
        pager.setCurrentItem(0);
        shadowOf(activity.getMainLooper()).idle();
        assertEquals("1/2", ((TextView) activity.findViewById(R.id.app_header_title)).getText().toString());
    }
}
