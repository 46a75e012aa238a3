/*
 * Draws a guide overlay that cuts an oval hole around a target view, rings it with a stroked
 * outline, and places a tip view below the hole. setTarget saves the target and posts a task that
 * runs after layout. That task reads the target's window position, pads it into rect, requests a
 * redraw and moves tipView. onDraw then uses rect for both the cleared oval and the border.
 * tipView must be set before the posted task runs.
 */
package cn.dorvebex.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.util2.NetworkUtils

class GuideView(context: Context,
                attrs: AttributeSet?,
                defStyleAttr: Int) : ConstraintLayout(context, attrs, defStyleAttr) {
    constructor(context: Context, attrs: AttributeSet? = null) : this(context, attrs, 0)

    private var target: View? = null
    private var tipView: View? = null
    /**
     * CLEAR mode erases the pixels under the oval instead of painting them, which is what makes
     * the hole see-through.
     */
    private var holePaint: Paint? = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
    }
    private var borderPaint: Paint? = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
    }
    /**
     * Holds the hole bounds and stays empty until the posted task in setTarget fills it.
     */
    var rect = RectF()

    private fun setTarget(target: View) {
        this.target = target

        // Posting waits until after layout, so the window location and measured size are
        // available.
        target.post{
            val array = IntArray(2)
            this.target!!.getLocationInWindow(array)

            // Each side gets 40px of padding and the status bar height is taken off y. Example:
            // target at x=100, y=300, status bar 60, size 200x100 gives left 60, top 200, right
            // 340, bottom 380.
            rect.left = array[0].toFloat() - 40
            rect.top = array[1].toFloat() - NetworkUtils.getStatusBarHeight(context) - 40
            rect.right = rect.left + this.target!!.measuredWidth.toFloat() + 80
            rect.bottom = rect.top + this.target!!.measuredHeight.toFloat() + 80
            this.invalidate()

            val layoutParams = tipView!!.layoutParams as ConstraintLayout.LayoutParams
            // The tip sits 50px below the hole, with a right margin of three quarters of the hole
            // width: a width of 280 gives 210.
            layoutParams.topMargin = rect.bottom.toInt() + 50
            layoutParams.rightMargin = (rect.width() * 3 / 4).toInt()
            tipView!!.layoutParams = layoutParams
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        canvas.drawOval(rect, holePaint!!)
        val borderRect = RectF(rect)
        borderRect.left -= 4
        borderRect.top -= 4
        borderRect.right += 8
        borderRect.bottom += 8
        // The border is drawn after the hole, so the ring is painted over the cleared edge.
        canvas.drawOval(borderRect, borderPaint!!)
    }
}
