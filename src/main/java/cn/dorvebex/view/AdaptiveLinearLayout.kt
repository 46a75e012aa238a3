/*
 * A LinearLayout whose measured width and height are held between optional minimum and maximum
 * sizes, read from XML dimension attributes or set at runtime. Every size setter stores the value
 * and then asks for a new layout and redraw. onMeasure first narrows the incoming specs to the
 * maximums and measures once. If the result is smaller than a minimum and that side's spec was not
 * EXACTLY, it measures a second time with an EXACTLY spec at the minimum. A value of 0 turns a
 * maximum off and never raises a minimum.
 */
package cn.dorvebex.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import cn.dorvebex.guideline.android.R

/**
 * 可限制最小/最大宽高的 LinearLayout
 */
class AdaptiveLinearLayout @kotlin.jvm.JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : LinearLayout(context, attrs, defStyleAttr, defStyleRes) {

    var minWidth = 0
        set(value) {
            field = value
            refresh()
        }
    var maxWidth = 0
        set(value) {
            field = value
            refresh()
        }
    var minHeight = 0
        set(value) {
            field = value
            refresh()
        }
    var maxHeight = 0
        set(value) {
            field = value
            refresh()
        }

    init {
        // Missing attributes fall back to 0, which means no limit. Dimensions are truncated to
        // whole pixels, and recycle() returns the TypedArray once the four values are read.
        context.obtainStyledAttributes(attrs, R.styleable.AdaptiveLinearLayout).apply {
            minWidth = getDimension(R.styleable.AdaptiveLinearLayout_min_width, 0f).toInt()
            maxWidth = getDimension(R.styleable.AdaptiveLinearLayout_max_width, 0f).toInt()
            minHeight = getDimension(R.styleable.AdaptiveLinearLayout_min_height, 0f).toInt()
            maxHeight = getDimension(R.styleable.AdaptiveLinearLayout_max_height, 0f).toInt()
            recycle()
        }
    }

    /**
     * Only lowers the spec, and only when max_param is positive and below the spec size. For a max
     * of 300: AT_MOST 500 becomes AT_MOST 300, while EXACTLY 500 or UNSPECIFIED 500 becomes
     * EXACTLY 300. A size already at or under 300 is left as it is.
     */
    private fun applyMax(measureSpec: Int, max_param: Int): Int {
        var measureSpec = measureSpec
        if (max_param > 0 && MeasureSpec.getSize(measureSpec) > max_param) {
            measureSpec = if (MeasureSpec.getMode(measureSpec) == MeasureSpec.AT_MOST) {
                MeasureSpec.makeMeasureSpec(max_param, MeasureSpec.AT_MOST)
            } else {
                MeasureSpec.makeMeasureSpec(max_param, MeasureSpec.EXACTLY)
            }
        }
        return measureSpec
    }

    /**
     * Reads measuredHeight, so it gives a useful answer only after super.onMeasure has run. For
     * example, with minHeight 200, a measured height of 120 under AT_MOST becomes EXACTLY 200. An
     * EXACTLY spec is never changed.
     */
    private fun applyMinHeight(measureSpec: Int): Int {
        var measureSpec = measureSpec
        if (MeasureSpec.getMode(measureSpec) != MeasureSpec.EXACTLY &&
            measuredHeight < minHeight
        ) {
            measureSpec = MeasureSpec.makeMeasureSpec(minHeight, MeasureSpec.EXACTLY)
        }
        return measureSpec
    }

    /**
     * Same rule as applyMinHeight, applied to the width.
     */
    private fun applyMinWidth(measureSpec: Int): Int {
        var measureSpec = measureSpec
        if (MeasureSpec.getMode(measureSpec) != MeasureSpec.EXACTLY &&
            measuredWidth < minWidth
        ) {
            measureSpec = MeasureSpec.makeMeasureSpec(minWidth, MeasureSpec.EXACTLY)
        }
        return measureSpec
    }

    private fun refresh() {
        requestLayout()
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var widthMeasureSpec = widthMeasureSpec
        var heightMeasureSpec = heightMeasureSpec
        widthMeasureSpec = applyMax(widthMeasureSpec, maxWidth)
        heightMeasureSpec = applyMax(heightMeasureSpec, maxHeight)
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The minimums are checked against the first pass's measured size, so they must come after
        // super.onMeasure.
        val widthMeasureSpec2 = applyMinWidth(widthMeasureSpec)
        val heightMeasureSpec2 = applyMinHeight(heightMeasureSpec)
        // Measures a second time only when a minimum changed a spec, so views that already meet
        // their minimums are measured once.
        if (widthMeasureSpec != widthMeasureSpec2 || heightMeasureSpec != heightMeasureSpec2) {
            super.onMeasure(widthMeasureSpec2, heightMeasureSpec2)
        }
    }
}
