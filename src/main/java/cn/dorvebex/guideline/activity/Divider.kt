/*
 * Reserves dividerHeight pixels of space below every RecyclerView item, then paints a solid strip
 * of the given color into that gap. The strip is narrowed by inset on both sides, inside the
 * parent's padding.
 */
package cn.dorvebex.guideline.activity

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class Divider(
    color: Int,
    private val inset: Int,
    private val dividerHeight: Int
) : RecyclerView.ItemDecoration() {

    private val paint: Paint = Paint().apply {
        this.color = color
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(0, 0, 0, dividerHeight)
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val left = parent.paddingLeft + inset
        val right = parent.width - parent.paddingRight - inset
        // Stops one short of the attached child count, so the lowest laid-out child gets no strip;
        // with 5 children, indices 0 to 3 are drawn.
        val childCount = parent.childCount - 1

        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            val params = child.layoutParams as RecyclerView.LayoutParams
            val top = child.bottom + params.bottomMargin
            val bottom = top + dividerHeight
            canvas.drawRect(
                left.toFloat(),
                top.toFloat(),
                right.toFloat(),
                bottom.toFloat(),
                paint
            )
        }
    }

}
