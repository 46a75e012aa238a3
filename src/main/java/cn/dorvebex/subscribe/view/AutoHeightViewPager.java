/*
 * A ViewPager that sets its own height to its content and caches that height for each page. On a
 * page it has not measured yet, onMeasure measures the attached children with an unbounded height
 * and forces the pager to the tallest result. onPageChanged stores that value for the page being
 * left and, if the new page already has a stored height, applies it through LinearLayout layout
 * params. Call reset with the page count before use: until then measureds is empty and the pager
 * measures itself at height 0.
 */
package cn.dorvebex.subscribe.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class AutoHeightViewPager extends ViewPager {

    /**
     * Maps page index to its cached height in pixels. Only recordHeight writes to it.
     */
    private HashMap<Integer, Integer> heights = new LinkedHashMap<>();
    /**
     * Maps page index to whether its height is cached. reset marks pages 0 to size-1 as false, and
     * these Booleans are unboxed, so positions outside that range throw.
     */
    private HashMap<Integer, Boolean> measureds = new LinkedHashMap<>();
    /**
     * The last height onMeasure computed for an uncached page. It waits here until the next page
     * change files it under the page being left.
     */
    private int currentHeight = 0;
    private int lastPosition = 0;
    private int currentPosition = 0;

    /**
     * Caches the height of the page being left, but only the first time, so a later, taller
     * measurement of that page is not recorded.
     */
    private void recordHeight() {
        boolean measured = measureds.get(lastPosition);
        if (!measured) {
            measureds.put(lastPosition, true);
            heights.put(lastPosition, currentHeight);
        }
    }

    /**
     * Earlier entries in heights stay in the map. They are ignored until their page is marked
     * measured again.
     */
    public void reset(int size) {
        currentHeight = 0;
        lastPosition = 0;
        currentPosition = 0;
        for (int i=0;i<size;i++) {
            measureds.put(i, false);
        }
    }

    /**
     * Example: moving from page 0 to page 1 stores page 0's height. If page 1 is already cached,
     * its height is set as the layout height; otherwise the layout is left alone and the next
     * onMeasure measures page 1.
     */
    public void onPageChanged(int position) {
        currentPosition = position;
        if (measureds.size() > 0) {
            recordHeight();
            boolean measured = measureds.get(position);
            if (measured) {
                int height = 0;
                if (heights.get(position) != null) {
                    height = heights.get(position);
                }
                // The cast requires the pager to sit in a LinearLayout, or to have no layout
                // params yet.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) getLayoutParams();
                if (params == null) {
                    params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,height);
                } else {
                    params.height = height;
                }
                setLayoutParams(params);
            }
            lastPosition = position;
        }
    }

    public AutoHeightViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = 0;
        if (measureds.size() > 0) {
            // A cached page reuses its stored height, and its children are not measured again.
            boolean measured = measureds.get(currentPosition);
            if (measured) {
                height = heights.get(currentPosition);
            } else {

                for (int i = 0; i < getChildCount(); i++) {

                    View child = getChildAt(i);

                    // 这一步很重要，触发孩子measure的时候，指定一个UNSPECIFIED
                    // mode
                    child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0,
                            MeasureSpec.UNSPECIFIED));

                    int h = child.getMeasuredHeight();

                    if (h > height) {
                        height = h;
                    }
                }
                // Saved so that the next onPageChanged can record it for this page.
                currentHeight = height;
            }
        }

        // 最大高度值
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

}
