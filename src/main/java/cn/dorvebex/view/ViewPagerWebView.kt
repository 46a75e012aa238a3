/*
 * Records where a touch starts, and keeps mostly vertical drags inside this web view by telling
 * its parents not to intercept them. Mostly horizontal drags remain free for a parent, such as a
 * pager, to take.
 */
package cn.dorvebex.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.webkit.WebView

class ViewPagerWebView : WebView {
    var dx = 0f
    var dy = 0f

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_MOVE -> {
                // dx and dy hold the ACTION_DOWN point. A move of 5 across and 20 down counts as
                // vertical and locks the gesture here; a tie also counts as vertical.
                if (Math.abs(event.x - dx) <= Math.abs(event.y - dy)) {
                    requestDisallowInterceptTouchEvent(true)
                }
            }
            MotionEvent.ACTION_DOWN -> {
                this.dx = event.x
                dy = event.y
            }
        }
        return super.onTouchEvent(event)
    }
}
