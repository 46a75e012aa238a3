package cn.dorvebex.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.webkit.WebView

/**
 * WebView whose page cannot be clicked: a finger lifted on it cancels the gesture instead, so
 * links do not open, while moves still scroll the page.
 */
class UnClickableWebView(context: Context, attrs: AttributeSet) : WebView(context, attrs) {

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.actionMasked == MotionEvent.ACTION_UP) {
            event.action = MotionEvent.ACTION_CANCEL
        }
        return super.onTouchEvent(event)
    }
}
