/*
 * A ViewPager that stops its parent from intercepting horizontal swipes, so an enclosing scrolling
 * container does not take the pager's gestures. On the first page, a drag more than 50 px to the
 * right gives the gesture back to the parent, and on the last page a drag more than 50 px to the
 * left does the same. Each event still goes to the ViewPager's normal dispatch afterwards.
 */
package cn.dorvebex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class MyViewPager extends ViewPager {

    private float touchDownX;

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch(ev.getAction()){
            case MotionEvent.ACTION_DOWN:
                // Claims the gesture from the start and records where it began.
                getParent().requestDisallowInterceptTouchEvent(true);
                touchDownX = ev.getX();
                break;

            case MotionEvent.ACTION_MOVE:
                int currentItem = getCurrentItem();
                float currentTouchX = ev.getX();
                if (currentItem == 0) {
                    // Example: on page 0, a down at x 100 followed by a move to x 160 gives 60 >
                    // 50, so the parent may intercept.
                    if (currentTouchX - touchDownX > 50) {
                        //不拦截
                        getParent().requestDisallowInterceptTouchEvent(false);
                    } else {
                        //拦截
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                } else if (currentItem == getAdapter().getCount() - 1) {
                    // Needs an adapter. Example: a down at x 300 and a move to x 240 gives 60 >
                    // 50, so the parent may intercept.
                    if (touchDownX - currentTouchX > 50) {
                        //不拦截
                        getParent().requestDisallowInterceptTouchEvent(false);
                    } else {
                        //拦截
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                } else {
                    //拦截
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
        }
        // The method only toggles parent interception. Up, cancel and other actions fall through
        // unchanged.
        return super.dispatchTouchEvent(ev);
    }

}
