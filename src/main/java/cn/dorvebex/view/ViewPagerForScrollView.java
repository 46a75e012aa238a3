/*
 * ViewPager that sets its height to the measured height of the page stored in pageViews for
 * currentPage. It blocks swiping: interception always returns false, and touch events are consumed
 * unless setScrollble(true) was called.
 */
package cn.dorvebex.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import java.util.HashMap;

/**
 * 该类重写了ViewPager,实现了onMeasure,这样让ViewPager能够适应里面所包含的View的高度
 */
public class ViewPagerForScrollView extends ViewPager {

    /**
     * 保存position与对于的View
     */
    private HashMap<Integer, View> pageViews = new HashMap<>();

    private int currentHeight;
    private int currentPage;
    private boolean scrollable;

    protected ViewPagerForScrollView(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent arg0) {
        /**
         * 是否拦截滑动事件
         * 拦截 : true
         * 不拦截 : false
         *
         * ViewPager禁止左右滑动，返回false
         *
         */
        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (pageViews.size() > currentPage) {
            View pagerView = pageViews.get(currentPage);
            // The page is measured at the pager's width with an UNSPECIFIED height, so it reports
            // its full natural height.
            pagerView.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            currentHeight =  pagerView.getMeasuredHeight();
        }

        int height = heightMeasureSpec;
        // While any page is stored, the pager's height is forced to exactly that value; a 900 px
        // page, for example, makes the pager 900 px. With none stored, the parent's spec is passed
        // through unchanged.
        if (pageViews.size() != 0) {
            height = MeasureSpec.makeMeasureSpec(currentHeight, MeasureSpec.EXACTLY);
        }

        super.onMeasure(widthMeasureSpec, height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning true while not scrollable consumes the touch, so ViewPager's own drag handling
        // never runs.
        if (!scrollable) return true;
        return super.onTouchEvent(ev);
    }

    public void setScrollble(boolean b) {
        scrollable = b;
    }
}
