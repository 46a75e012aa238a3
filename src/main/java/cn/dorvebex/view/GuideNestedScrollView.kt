/*
 * A NestedScrollView that claims each touch stream from its parent on ACTION_DOWN. During a move
 * it keeps the claim only while it can still scroll in the finger's direction; otherwise the
 * parent may intercept. ACTION_UP and ACTION_CANCEL give control back to the parent.
 */
package cn.dorvebex.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.core.widget.NestedScrollView

class GuideNestedScrollView @kotlin.jvm.JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet
) : NestedScrollView(context, attributeSet) {
    private var lastY = 0f

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        return when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                lastY = ev.y
                parent.requestDisallowInterceptTouchEvent(true)
                super.dispatchTouchEvent(ev)
            }
            MotionEvent.ACTION_MOVE -> {
                // lastY is set only on ACTION_DOWN, so the direction is measured from the first
                // touch. For example, going from 400 to 350 gives +50, which checks whether the
                // view can still scroll toward content further down.
                val canScroll = canScrollVertically((-ev.y + lastY).toInt())
                parent.requestDisallowInterceptTouchEvent(canScroll)
                super.dispatchTouchEvent(ev)
            }
            MotionEvent.ACTION_CANCEL -> {
                parent.requestDisallowInterceptTouchEvent(false)
                super.dispatchTouchEvent(ev)
            }
            MotionEvent.ACTION_UP -> {
                parent.requestDisallowInterceptTouchEvent(false)
                super.dispatchTouchEvent(ev)
            }
            else -> super.dispatchTouchEvent(ev)
        }


    }
}
