/*
 * Touch handler that keeps an outer scrolling parent from stealing gestures while the given view
 * can still scroll vertically, and releases the parent when the gesture ends.
 */
package cn.dorvebex.guideline.view

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View

/**
 * 可滚动文本的触摸处理：文本自身能滚动时不让外层滚动容器拦截事件，手指抬起后恢复
 */
open class ScrollableTextTouchListener(private val textView: View) : View.OnTouchListener {

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        // A view that can scroll in either direction counts as scrollable.
        val canScroll = textView.canScrollVertically(1) || textView.canScrollVertically(-1)
        if (canScroll) {
            v.parent?.requestDisallowInterceptTouchEvent(true)
        }
        if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
            v.parent?.requestDisallowInterceptTouchEvent(false)
        }
        // Returning false leaves the event to the view's own handling, including its scrolling.
        return false
    }
}
