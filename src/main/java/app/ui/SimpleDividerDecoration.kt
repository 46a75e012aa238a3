/*
 * Draws dividers over the children of an XRecyclerView in vertical lists: a title divider above
 * type 0 items, none above type 3 items or directly below a type 0, and the plain divider from the
 * base class elsewhere. Header rows and the first data item are skipped, and other orientations
 * use the base class's drawVertical.
 */
package app.ui

import android.content.Context
import android.graphics.Canvas
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import cn.dorvebex.guideline.android.R
import com.jcodecraeer.xrecyclerview.XRecyclerView

class SimpleDividerDecoration : DividerItemDecoration {


    constructor(context: Context, orientation: Int, resId: Int)
        : super(context, orientation, resId) {
    }
    /**
     * Type of the previous child drawn in this pass; reset to -1 at each pass and left unchanged
     * by skipped children.
     */
    private var lastViewType: Int? = -1


    private fun drawDividers(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {

        if (parent is XRecyclerView) {
            val titleDivider = ContextCompat.getDrawable(context, R.drawable.divider_recommend_title)

            val left = parent.paddingLeft
            val right = parent.width - parent.paddingRight

            val childCount = parent.getChildCount()
            var id: Int
            var top: Int
            var bottom: Int
            var viewType: Int?

            lastViewType = -1
            for (i in 0..childCount - 1) {
                val child = parent.getChildAt(i)

                id = parent.getChildAdapterPosition(child) - parent.headers_includingRefreshCount

                // Negative indices are header rows of the XRecyclerView, and index 0 is the first
                // data item; neither gets a divider.
                if (id < 0) {
                    continue
                }

                if (id == 0) {
                    continue
                }

                viewType = parent.adapter?.getItemViewType(id)
                val params = child.getLayoutParams() as RecyclerView.LayoutParams
                top = child.getTop() - params.topMargin
                // 绘制视点标题


                if (viewType == 0) {
                    titleDivider!!.setBounds(left, top, right, top + titleDivider.getIntrinsicHeight())
                    titleDivider.draw(canvas)
                } else if (viewType == 3) {
                } else if (lastViewType == 0) {

                } else {
                    // 分组内之间的分隔线
                    bottom = top + divider.getIntrinsicHeight()
                    divider.setBounds(left, top, right, bottom)
                    divider.draw(canvas)
                }
                lastViewType = viewType
            }
        }
    }


    override fun onDraw(c: Canvas, parent: RecyclerView) {
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)
        // 1 is the value of RecyclerView.VERTICAL.
        if (orientation == 1) {
            drawDividers(c, parent, state)
        } else {
            drawVertical(c, parent)
        }
    }

}
