/*
 * Draws group headings into a RecyclerView as an ItemDecoration. When an item's heading text
 * differs from the previous item's, getItemOffsets reserves a 100 px strip above it, and onDraw
 * paints into that strip a grey band with the heading at the left and a drawable at the right.
 * Heading texts come from the HeaderTextProvider passed to setTextProvider. Without a provider,
 * both sides of the comparison are null, so no strip is reserved or drawn. Headings are drawn only
 * for XRecyclerView parents, and positions are shifted past that list's header rows so they match
 * the provider's indexes.
 */
package app.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.text.TextUtils
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.View
import android.view.WindowManager
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.util2.NetworkUtils
import cn.dorvebex.guideline.android.R
import com.jcodecraeer.xrecyclerview.XRecyclerView

/**
 * 列表分组标题
 */
class HeaderDecoration constructor(
    private val ctx: Context,
    private val size: Float = 14f
) : RecyclerView.ItemDecoration() {

    private var textProvider: HeaderTextProvider? = null
    private val textPaint = Paint().apply {
        color = Color.parseColor("#999999")
        textSize = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP, size, ctx.resources.displayMetrics
        )
    }

    private val backgroundPaint: Paint = Paint().apply {
        color = Color.parseColor("#f6f6f6")
    }

    private val pt = Paint().apply {
        color = Color.parseColor("#ffffff")
        strokeWidth = NetworkUtils.dpToPx(ctx, 0f).toFloat()
    }

    /**
     * 获取字体的中心偏移量
     */
    private val textCenterOffset: Float
        get() {
            // Half the font's full height from ascent to descent. onDraw adds half of this value,
            // a quarter of the height, to the band's center to get the baseline. With ascent -30
            // and descent 8 the value is 19, so the baseline falls 9.5 px below center.
            val fontMetrics = textPaint.fontMetrics
            return (fontMetrics.descent - fontMetrics.ascent) / 2
        }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(c, parent, state)
        // Fetched on every draw pass. If it is null, only the band and the text are drawn.
        val image = ContextCompat.getDrawable(ctx, R.drawable.dra_branch)
        if (parent is XRecyclerView) {
            val xlv = parent
            val childCount = xlv.childCount
            for (i in 0 until childCount) {
                val view = xlv.getChildAt(i)
                // Subtracting the header rows, including the refresh row, makes 0 the first data
                // item. Header rows therefore reach the provider as negative positions.
                val position =
                    xlv.getChildAdapterPosition(view) - xlv.getHeaders_includingRefreshCount()
                // The text must be non-empty and must change from the previous position, so
                // consecutive items that share a heading get one band, above the first of them.
                if (!TextUtils.isEmpty(getHeaderText(position)) && isHeaderChanged(position)) {
                    // The band spans the screen width and fills the 100 px above the child's top,
                    // which getItemOffsets reserved.
                    val rect = Rect(
                        0, view.top - 100, getScreenWidth().toInt(), view.top
                    )
                    c.drawRect(rect, backgroundPaint)
                    c.drawText(
                        getHeaderText(position), NetworkUtils.dpToPx(ctx, 16f).toFloat(),
                        rect.exactCenterY() + textCenterOffset / 2, textPaint
                    )
                    image?.let {
                        // The drawable is inset 16 dp from the band's right edge and centered
                        // vertically.
                        val left = rect.right - NetworkUtils.dpToPx(ctx, 16f).toInt() - it.intrinsicWidth
                        val top = rect.centerY() - it.intrinsicHeight / 2
                        it.setBounds(left, top, left + it.intrinsicWidth, top + it.intrinsicHeight)
                        it.draw(c)
                    }
                }
            }
        }
    }

    private fun getHeaderText(itemPos: Int): String {
        return textProvider?.getText(itemPos) ?: ""
    }

    val backgroundPaint1: Paint
        get() = backgroundPaint

    private fun getScreenWidth(): Float {
        val widthPixels: Int
        val dm = DisplayMetrics()
        (ctx.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getMetrics(
            dm
        )
        widthPixels = dm.widthPixels
        return widthPixels.toFloat()
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        if (parent is XRecyclerView) {
            // 获取view在adapter中的位置。
            val position =
                parent.getChildAdapterPosition(view) - parent.getHeaders_includingRefreshCount()
            if (isHeaderChanged(position)) {
                // Calls Rect.set(0, 100, 0, 0), so only the top offset
                // becomes 100.
                outRect.set(0, 100, 0, 0)
            }
        } else {
            // The indexed set maps to Rect.set(0, 0, 0, 10), so other RecyclerViews get a 10 px
            // bottom offset per item.
            outRect[0, 0, 0] = 10
        }
    }

    private fun isHeaderChanged(position: Int): Boolean {
        // Position 0 is compared with the provider's text for -1, so whether the first item gets a
        // band depends on what the provider returns for -1.
        return textProvider?.getText(position - 1) != textProvider?.getText(position)
    }

    fun setTextProvider(l: HeaderTextProvider) {
        textProvider = l
    }

    /**
     * 提供每个位置的分组标题文字
     */
    interface HeaderTextProvider {
        fun getText(position: Int): String
    }

    companion object

}
