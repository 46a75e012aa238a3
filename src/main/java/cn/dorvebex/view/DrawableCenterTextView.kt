/*
 * Centers a left compound drawable and its text together by shifting the canvas before the normal
 * draw. For example, width 300, drawable 24 and text 100 give an offset of (300 − 24 − 100) shr 1
 * = 88 px.
 */
package cn.dorvebex.view

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class DrawableCenterTextView(context: Context, attrs: AttributeSet?) :
    AppCompatTextView(context, attrs) {
    override fun onDraw(canvas: Canvas) {
        if (compoundDrawables[0] != null) {
            val drawableLeftWidth = compoundDrawables[0].intrinsicWidth
            val textWidth = paint.measureText(text.toString()).toInt()
            canvas.translate(((width - drawableLeftWidth - textWidth) shr 1).toFloat(), 0f)
        }
        super.onDraw(canvas)
    }
}
