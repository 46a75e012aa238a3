/*
 * Draws dividers over the children of an XRecyclerView, choosing per item between a title divider,
 * the base class's plain divider or none, by the item's view type and the type of the child above
 * it. Each pass walks the attached children in order, carrying the previous type in lastViewType.
 * Other orientations use the base class's drawVertical.
 */
package app.ui

import android.content.Context
import android.graphics.Canvas
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import cn.dorvebex.guideline.android.R
import com.jcodecraeer.xrecyclerview.ArrowRefreshHeader
import com.jcodecraeer.xrecyclerview.XRecyclerView

class SectionDividerDecoration : DividerItemDecoration {

    /**
     * Type of the previous child in this pass, reset to -1 at each pass; children skipped before
     * the loop's end leave it unchanged.
     */
    private var lastViewType: Int? = -1

    constructor(context: Context, orientation: Int, resId: Int)
        : super(context, orientation, resId) {
    }

    private fun drawSectionDividers(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        if (parent is XRecyclerView) {

            val title_divider = ContextCompat.getDrawable(context, R.drawable.divider_recommend_title)

            val left = parent.getPaddingLeft()
            val right = parent.getWidth() - parent.getPaddingRight()

            val childCount = parent.getChildCount()
            lastViewType = -1

            var refreshView: ArrowRefreshHeader? = null
            if (parent is XRecyclerView) {
                refreshView = parent.getDefaultRefreshHeaderView()
            }

            for (i in 0..childCount - 1) {
                val child = parent.getChildAt(i)

                // Subtracting headers_includingRefreshCount turns the list position into an index
                // in the wrapped adapter, so index 0, the first data item, gets no divider.
                val id = parent.getChildAdapterPosition(child) - parent.headers_includingRefreshCount
                val viewType = parent.adapter?.getItemViewType(id)
                if (child == refreshView) {
                    continue
                }
                if (id == 0) {
                    continue
                }

                val params = child.getLayoutParams() as RecyclerView.LayoutParams

                // Dividers start at the top of the child's margin and extend down by the
                // drawable's intrinsic height, painted over the child where the margin is smaller.
                val top = child.getTop() - params.topMargin

                // Example: consecutive types 4, 1, 1, 3, 2 give a title divider above the 4, a
                // plain divider above the second 1 only, and nothing above the others.
                if (viewType == 4 || viewType == 5) {
                    title_divider!!.setBounds(left, top, right, top + title_divider.getIntrinsicHeight())
                    title_divider.draw(canvas)
                } else {
                    // No plain divider on type 3 items or right after a type 3, 4 or 5 item
                    if (viewType == 3) {
                        lastViewType = viewType
                        continue
                    } else {
                        if (lastViewType == 3) {
                            lastViewType = viewType
                            continue
                        }
                    }
                    if (lastViewType == 4) {
                        lastViewType = viewType
                        continue
                    }
                    if (lastViewType == 5) {
                        lastViewType = viewType
                        continue
                    }

                    val bottom = top + divider.getIntrinsicHeight()
                    divider.setBounds(left, top, right, bottom)
                    divider.draw(canvas)
                }
                lastViewType = viewType
            }
        }
    }

    /**
     * Left empty so nothing is drawn beneath items; all dividers come from onDrawOver.
     */
    override fun onDraw(c: Canvas, parent: RecyclerView) {
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)
        // 1 is the value of RecyclerView.VERTICAL.
        if (orientation == 1) {
            drawSectionDividers(c, parent, state)
        } else {
            drawVertical(c, parent)
        }
    }
}
