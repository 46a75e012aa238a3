/*
 * Flow layout that places visible children left to right and wraps them onto new lines, up to
 * maxLines lines. onMeasure and onLayout apply the same wrapping rule with the same spacing, so
 * children measured onto a line are laid out on that line. Children past the last allowed line are
 * not measured and get an empty layout.
 */
package cn.dorvebex.guideline.view

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup

/**
 * 标签流式布局：子 View 按行排列，一行放不下时换行，最多显示 maxLines 行
 */
class TagLayoutView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ViewGroup(context, attrs) {

    /** 标签数据 */
    interface TagItem {
        fun getTagName(): String
    }

    /** 标签 */
    interface Tag

    private var maxLines = Int.MAX_VALUE
    /**
     * 8 dp converted to pixels and truncated, used both between tags on a line and between lines.
     */
    private val spacing = (8 * resources.displayMetrics.density).toInt()

    fun setMaxLines(maxLines: Int) {
        this.maxLines = maxLines
        // Measurement and layout both read maxLines, so a change triggers a new layout pass.
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val maxWidth = MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight
        // With an unspecified width there is no limit, and all children stay on one line.
        val unbounded = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
        var lines = 1
        var lineWidth = 0
        var lineHeight = 0
        var usedWidth = 0
        var height = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == GONE) continue
            measureChild(child, widthMeasureSpec, heightMeasureSpec)
            val w = child.measuredWidth
            // 放不下则换行，超出最大行数的标签不显示
            if (lineWidth > 0 && !unbounded && lineWidth + spacing + w > maxWidth) {
                // At the last allowed line, measuring stops, and the remaining children add no
                // width or height.
                if (lines == maxLines) break
                height += lineHeight + spacing
                lines++
                lineWidth = 0
                lineHeight = 0
            }
            lineWidth += if (lineWidth > 0) spacing + w else w
            lineHeight = maxOf(lineHeight, child.measuredHeight)
            usedWidth = maxOf(usedWidth, lineWidth)
        }
        // The height is the sum of the line heights plus the spacing between them, with no spacing
        // after the last line.
        height += lineHeight
        setMeasuredDimension(
            resolveSize(usedWidth + paddingLeft + paddingRight, widthMeasureSpec),
            resolveSize(height + paddingTop + paddingBottom, heightMeasureSpec)
        )
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val maxRight = r - l - paddingRight
        var x = paddingLeft
        var y = paddingTop
        var lines = 1
        var lineHeight = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == GONE) continue
            val w = child.measuredWidth
            // x already includes the spacing after the previous child. With the numbers above, the
            // third child tests 196 + 50 > 200 and wraps, matching onMeasure.
            if (x > paddingLeft && x + w > maxRight) {
                x = paddingLeft
                y += lineHeight + spacing
                lines++
                lineHeight = 0
            }
            if (lines > maxLines) {
                // An empty rectangle at the origin keeps children beyond maxLines from being
                // drawn.
                child.layout(0, 0, 0, 0)
                continue
            }
            child.layout(x, y, x + w, y + child.measuredHeight)
            x += w + spacing
            lineHeight = maxOf(lineHeight, child.measuredHeight)
        }
    }
}
