/*
 * Robolectric tests of two custom views that are built in code and measured or driven directly,
 * with no activity. One is TagLayoutView, whose fixed-size children wrap onto rows within the
 * given width and are cut off past setMaxLines. The other is MyRadioGroup, which must keep one
 * RadioButton checked even when the buttons sit inside nested LinearLayouts, and must report the
 * checked id to its listener.
 */
package cn.dorvebex.guideline.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Rules of the list screens' own views: tag rows capped by maxLines, one radio choice across nested rows. */
@RunWith(RobolectricTestRunner.class)
public class GuidelineViewRulesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void tagLayoutWrapsTagsAndHidesRowsBeyondMaxLines() {
        TagLayoutView tags = new TagLayoutView(context);
        for (int i = 0; i < 6; i++) {
            View tag = new View(context);
            tag.setLayoutParams(new ViewGroup.LayoutParams(40, 20));
            tags.addView(tag);
        }
        // 100 px wide: two 40 px tags with an 8 px gap fit on a row, so six tags take three rows.
        int width = View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY);
        int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        tags.measure(width, height);
        // The expected gap is 8 scaled by the display density, so the same sums hold on any
        // density the test runs with.
        int gap = (int) (8 * context.getResources().getDisplayMetrics().density);
        // Six 40 px tags at two per 100 px row give 3 rows of 20 px, plus 2 gaps between them.
        assertEquals(3 * 20 + 2 * gap, tags.getMeasuredHeight());

        // With maxLines 2 the view is measured again, then laid out so each child gets real bounds
        // whose width can be read.
        tags.setMaxLines(2);
        tags.measure(width, height);
        tags.layout(0, 0, 100, tags.getMeasuredHeight());
        // Two rows of 20 px with one gap between them.
        assertEquals(2 * 20 + gap, tags.getMeasuredHeight());
        // Children 0–1 fill row one, 2–3 row two and 4–5 row three. Child 4 is past the cap and
        // gets zero width, while child 3 keeps its 40 px.
        assertEquals(0, tags.getChildAt(4).getWidth());
        assertEquals(40, tags.getChildAt(3).getWidth());
    }

    @Test
    public void radioGroupKeepsOneCheckedAcrossNestedRowsAndReportsIt() {
        MyRadioGroup group = new MyRadioGroup(context);
        LinearLayout row1 = new LinearLayout(context);
        LinearLayout row2 = new LinearLayout(context);
        RadioButton a = new RadioButton(context);
        RadioButton b = new RadioButton(context);
        a.setId(11);
        b.setId(22);
        row1.addView(a);
        row2.addView(b);
        group.addView(row1);
        group.addView(row2);
        // The group is built in code and not inflated, so the call that inflation would make is
        // made by hand before any button is checked.
        group.onFinishInflate();
        // A one-element array, so the lambda can store the id it receives.
        int[] reported = {0};
        group.setOnCheckedChangeListener((g, checkedId) -> reported[0] = checkedId);

        // b is checked after a, in a different row. a must then be unchecked, and the listener's
        // last report must be b's id, 22.
        a.setChecked(true);
        b.setChecked(true);

        assertFalse(a.isChecked());
        assertTrue(b.isChecked());
        assertEquals(22, reported[0]);
    }
}
