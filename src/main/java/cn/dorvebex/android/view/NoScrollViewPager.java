/*
 * A ViewPager with swipe paging turned off by default; setNoScroll(false) turns it back on, while
 * setCurrentItem and scrollTo still move pages in code.
 */
package cn.dorvebex.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 可以设置禁止滑动的ViewPager
 */
public class NoScrollViewPager extends ViewPager {

    private boolean noScroll = true;// 设置是否支持滑动

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While disabled, touches pass to the child pages, and an unhandled touch falls back to
        // the parents.
        if (noScroll) return false;
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (noScroll) return false;
        return super.onTouchEvent(ev);
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    /**
     * These overrides only pass through to ViewPager, so page changes made in code ignore
     * noScroll.
     */
    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item);
    }
}
