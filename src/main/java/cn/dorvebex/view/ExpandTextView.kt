/*
 * A TextView that, once its posted startup task runs, records its measured height in initialHeight
 * and collapses to height 0 if mState is 1.
 */
package cn.dorvebex.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import app.util4.LogUtil

class ExpandTextView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {

    private var initialHeight = 0
    var mState = 0

    fun setInitialState(initialState: Int) {
        mState = initialState
    }

    companion object {
        private fun initCollapsedState(view: ExpandTextView) {
            view.initialHeight = view.measuredHeight
            // 状态为 1 时初始折叠
            if (view.mState == 1) {
                view.height = 0
            }
            LogUtil.logDebug("init", view.mState)
        }
    }

    init {
        // Posting defers the check until after construction, so a setInitialState call made right
        // after creating the view still decides whether it collapses.
        post {
            initCollapsedState(this)
        }
    }
}
