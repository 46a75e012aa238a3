package cn.dorvebex.android.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import app.util2.NetworkUtils;

public class MyViewPager extends ViewPager {
    private final Activity activity;
    /**
     * If the dp conversion returns 72 on a 1080 px screen, this is 1008, and downs with x above
     * 1008 count as edge touches.
     */
    private final int rightEdgeX;
    private final int screenWidth;
    /**
     * Decided on each ACTION_DOWN and kept for the rest of that gesture, so moves and ups follow
     * the down's decision.
     */
    boolean touchInEdge;

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.activity = (Activity) context;
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels; //获取屏幕宽度
        rightEdgeX = screenWidth - NetworkUtils.dpToPx(activity, 24.0F);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //父控件不会拦截onTouchEven
        getParent().requestDisallowInterceptTouchEvent(true);
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (ev.getX() > rightEdgeX) {
                //留出一块区域
                touchInEdge = true;
                // The down event goes to the pager's handlers here and is delivered again by
                // super.dispatchTouchEvent below; in the edge case both overrides return false at
                // once.
                onTouchEvent(ev);
                onInterceptTouchEvent(ev);
            } else {

                touchInEdge = false;
                //onTouchEvent 根据是否在指定区域设置拦截
                onTouchEvent(ev);
                //onInterceptTouchEvent 拦截ViewPager才会响应滑动的事件
                onInterceptTouchEvent(ev);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false for edge gestures lets the child pages handle the whole gesture.
        if (touchInEdge) {
            return false;
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (touchInEdge) {
            return false;
        } else {
            return super.onTouchEvent(ev);
        }

    }
}
