/*
 * Lays out exactly two children, a TextView followed by any view, so that the second view sits at
 * the end of the text's last line when there is room, or on its own row below the text. onMeasure
 * measures both children and lays the text out with a StaticLayout at the TextView's inner width
 * to find the last line's top and right edge. It then picks a layout mode and stores it. onLayout
 * places the children from those saved values, so it relies on onMeasure having run first.
 */
package cn.dorvebex.emrandroid.widget;

import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class SameRowLayout extends ViewGroup {
    // 记录最后一行的顶部位置
    private int lastLineTop;
    // 记录最后一行的最右边点
    private float lastLineRight;

    /**
     * The layout modes that onMeasure picks and onLayout reads.
     */
    private final int LAYOUT_MODE_UNKOWN = 0;
    private final int LAYOUT_MODE_SAME = 1;
    private final int LAYOUT_MODE_SAME_VERTICAL_CENTER = 2;
    private final int LAYOUT_MODE_OTHER_ROW = 3;

    /**
     * Stays UNKOWN until the first onMeasure; in that mode onLayout places nothing.
     */
    private int layoutMode = LAYOUT_MODE_UNKOWN;

    /**
     * Normal alignment, line spacing 1.0 plus 0 and no font padding. The results are relative to
     * the text area, so the caller adds the TextView's padding. Empty text still gives one line,
     * so lastLine is 0.
     */
    private void measureLastLine(CharSequence str, int width, TextPaint p) {
        StaticLayout staticLayout = new StaticLayout(str, p, width, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
        int lastLine = staticLayout.getLineCount() - 1;
        lastLineTop = staticLayout.getLineTop(lastLine);
        lastLineRight = staticLayout.getLineRight(lastLine);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        switch (layoutMode) {
            case LAYOUT_MODE_SAME: {
                TextView textView = (TextView) getChildAt(0);
                View view = getChildAt(1);
                textView.layout(0, 0, textView.getMeasuredWidth(), textView.getMeasuredHeight());
                // lastLineRight already includes the TextView's left padding from onMeasure.
                int lastRight = (int) lastLineRight;
                int viewTop = lastLineTop;
                // The last line runs from its top to the text bottom minus bottom padding. With
                // lastLineTop 40, text bottom 70 and bottom padding 4 it is 26 px, and a 16 px
                // view is centred at 40 + 5 = 45.
                int lastLineHeight = textView.getBottom() - textView.getPaddingBottom() - lastLineTop;
                if (view.getMeasuredHeight() < lastLineHeight) {
                    viewTop = lastLineTop + (lastLineHeight - view.getMeasuredHeight())/2;
                }
                view.layout(lastRight, viewTop, lastRight + view.getMeasuredWidth(), viewTop + view.getMeasuredHeight());
                break;
            }
            case LAYOUT_MODE_SAME_VERTICAL_CENTER: {
                TextView textView = (TextView) getChildAt(0);
                View view = getChildAt(1);
                textView.layout(0, 0, textView.getMeasuredWidth(), textView.getMeasuredHeight());
                int last = (int) lastLineRight;
                int viewTop = lastLineTop;
                int lastLineHeight = textView.getBottom() - textView.getPaddingBottom() - lastLineTop;
                if (view.getMeasuredHeight() < lastLineHeight) {
                    viewTop = lastLineTop + (lastLineHeight - view.getMeasuredHeight())/2;
                }
                view.layout(last, viewTop, last + view.getMeasuredWidth(), viewTop + view.getMeasuredHeight());
                break;
            }
            case LAYOUT_MODE_OTHER_ROW: {
                View tv = getChildAt(0);
                View view = getChildAt(1);
                tv.layout(0, 0, tv.getMeasuredWidth(), tv.getMeasuredHeight());
                // The second view starts directly under the text's measured height, flush left.
                int viewTop = tv.getMeasuredHeight();
                view.layout(0, viewTop , view.getMeasuredWidth(), viewTop + view.getMeasuredHeight());
                break;
            }
            default: {
                break;
            }
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int childCount = getChildCount();

        // Only the size of the width spec is used, whatever its mode.
        final int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        // Anything other than two children, or a first child that is not a TextView, throws here,
        // before any measuring.
        if (childCount != 2) {
            throw new RuntimeException("SameRowLayout child count must is 2");
        }
        if (!(getChildAt(0) instanceof TextView)) {
            throw new RuntimeException("SameRowLayout first child view not a TextView");
        }
        TextView textView = (TextView) getChildAt(0);
        View view = getChildAt(1);
        // Each child is measured against this layout's own specs, so both are sized as if they had
        // the whole width.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        // The text is re-laid at the TextView's inner width so that its last line matches what the
        // TextView will draw.
        measureLastLine(textView.getText(), textView.getMeasuredWidth() - textView.getPaddingLeft() - textView.getPaddingRight(), textView.getPaint());
        // Shifts the last line's top and right edge into this layout's coordinates, which start at
        // the TextView's outer corner.
        lastLineTop += textView.getPaddingTop();
        lastLineRight += textView.getPaddingLeft();

        // With 300 px available, a 200 px text and an 80 px view (280 px in total) sit side by
        // side, and the height is the taller of the two.
        if (textView.getMeasuredWidth() + view.getMeasuredWidth() <= sizeWidth) { // 可以放的开
            setMeasuredDimension(textView.getMeasuredWidth() + view.getMeasuredWidth(),
                    Math.max(textView.getMeasuredHeight(), view.getMeasuredHeight()));
            layoutMode = LAYOUT_MODE_SAME;
        } else { // 正文和view放不开
            if (getChildAt(0) instanceof TextView) {
                // With the text filling 300 px and its last line ending at 250, an 80 px view
                // needs 330, so it moves to its own row and the heights add.
                if (lastLineRight + view.getMeasuredWidth() > sizeWidth) { // 最后一行放不下view
                    // view 放到下一行
                    setMeasuredDimension(textView.getMeasuredWidth(), textView.getMeasuredHeight() + view.getMeasuredHeight());
                    layoutMode = LAYOUT_MODE_OTHER_ROW;
                } else {
                    // Tall enough for either the text or the view hanging from the top of the last
                    // line, whichever reaches lower.
                    int height = Math.max(textView.getMeasuredHeight(), lastLineTop + view.getMeasuredHeight());
                    setMeasuredDimension(textView.getMeasuredWidth(), height);
                    layoutMode = LAYOUT_MODE_SAME_VERTICAL_CENTER;
                }
            }
        }
    }

    protected SameRowLayout() {
        super(null);
    }
}
