/*
 * Replaces the characters a span covers with a single label drawn in a rounded rectangle, either
 * filled or outlined, with an optional underline. TagBuilder collects resource ids, sizes and
 * texts, and build hands it to the private constructor, which turns them into paints and keeps the
 * first text. getSize measures that text, stores its width, height and right bound, and returns
 * the advance width. draw reads those stored values, so it relies on the framework calling getSize
 * first. The covered characters themselves are never drawn.
 */
package app.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.text.TextPaint
import android.text.style.ReplacementSpan
import androidx.core.content.ContextCompat
import kotlin.math.abs

class RoundTagSpan private constructor(context: Context, private val builder: TagBuilder) : ReplacementSpan() {

    private val textPaint: Paint
    private val backgroundPaint: Paint

    private var underlinePaint: Paint? = null
    private val padding: Int
    private var textWidth = 0
    private var textHeight = 0
    private var textRight = 0
    private val text: String
    private val margin: Int
    private val radius: Float

    init {

        // 背景画笔
        val tempPaint = Paint()
        // Zero means no color resource was given, so the paint keeps its default color.
        if (builder.backgroundColor != 0) {
            tempPaint.color = ContextCompat.getColor(context, builder.backgroundColor)
        }
        if (builder.isFill) {
            tempPaint.style = Paint.Style.FILL
        } else {
            tempPaint.style = Paint.Style.STROKE
            // borderWidth is used only in stroke mode, and getSize widens the span by twice its
            // value.
            tempPaint.strokeWidth = builder.borderWidth
        }

        backgroundPaint = tempPaint

        val textPaint = TextPaint(TextPaint.ANTI_ALIAS_FLAG)
        // 字体颜色
        textPaint.color = ContextCompat.getColor(context, builder.textColor)
        // 字体大小
        textPaint.textSize = builder.textSize
        // 文本水平居中
        textPaint.textAlign = Paint.Align.CENTER
        this.textPaint = textPaint

        this.padding = builder.padding
        // Only the first added text is shown. build needs at least one non-empty addText call, or
        // this index throws IndexOutOfBoundsException.
        this.text = builder.texts[0]
        this.margin = builder.margin
        this.radius = builder.radius

        // The underline paint exists only for a non-zero color resource, and drawLine uses its 5
        // px stroke width.
        if (builder.underlineColor != 0) {
            val underlinePaint = Paint()
            underlinePaint.color = ContextCompat.getColor(context, builder.underlineColor)
            underlinePaint.style = Paint.Style.FILL
            underlinePaint.strokeWidth = 5f
            this.underlinePaint = underlinePaint
        }
    }

    // 画内容
    override fun draw(canvas: Canvas, text: CharSequence, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        // Example: height 30, padding 10, margin 4, textRight 40, x 0, y 100 give left 4, top 65,
        // right 64 and bottom 105, with the text centered at 34 and its baseline at 95. padding /
        // 2 is integer division, so a padding of 7 subtracts 3.
        val height = this.textHeight
        // 圆角矩形左边坐标
        val rectLeft = x + margin
        // 圆角矩形上边坐标
        val rectTop = y.toFloat() - height - padding / 2
        // 圆角矩形右边坐标
        val rectRight = rectLeft + textRight + 2 * padding
        // 圆角矩形下边坐标
        val rectBottom = height + rectTop + padding
        // 背景是圆角矩形
        canvas.drawRoundRect(RectF(rectLeft, rectTop, rectRight, rectBottom), radius, radius, backgroundPaint)
        // 画内容
        canvas.drawText(this.text, 0, this.text.length, (rectLeft + rectRight) / 2, y - padding.toFloat() / 2, textPaint)

        // The underline runs along the rectangle's bottom edge.
        underlinePaint?.let {
            canvas.drawLine(rectLeft, rectBottom, rectRight, rectBottom, it)
        }
    }

    // 获取宽度
    override fun getSize(paint: Paint, text: CharSequence, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        val rect = Rect()
        // Measuring uses the span's own textPaint, so the size of the paint passed in has no
        // effect.
        textPaint.getTextBounds(this.text, 0, this.text.length, rect)

        this.textRight = rect.right
        // The width is the text bounds width plus padding and margin on both sides. For example,
        // 40 + (10 + 4) * 2 = 68, or 70 when outlined with borderWidth 1; toInt drops any fraction
        // of the border width.
        this.textWidth = rect.width() + (this.padding + this.margin) * 2
        if (!builder.isFill) {
            this.textWidth += 2 * builder.borderWidth.toInt()
        }
        // fm is left unchanged, so the line height comes from the surrounding text rather than
        // from the tag.
        this.textHeight = abs(rect.top - rect.bottom)
        return this.textWidth
    }

    override fun toString(): String {
        return this.text
    }

    /**
     * A fluent builder in which each setter returns the same instance. Color fields hold resource
     * ids, and 0 marks a background or underline color as unset.
     */
    class TagBuilder(private val mCtx: Context) {

        var padding = 0
            private set

        var backgroundColor = 0
            private set

        var textColor = android.R.color.black
            private set

        var textSize = 50f
            private set

        var texts: MutableList<String> = ArrayList()
            private set
        var margin = 0
            private set

        var radius = 0f
            private set

        var isFill = true
            private set
        var borderWidth = 1f
            private set

        var underlineColor = 0
            private set

        fun setPadding(padding: Int): TagBuilder {
            this.padding = padding
            return this
        }

        fun setBackgroundColor(backgroundColorResId: Int): TagBuilder {
            this.backgroundColor = backgroundColorResId
            return this
        }

        fun setTextColor(colorResId: Int): TagBuilder {
            this.textColor = colorResId
            return this
        }

        fun setTextSize(textSize: Float): TagBuilder {
            this.textSize = textSize
            return this
        }

        /**
         * Empty strings are skipped, so they can never become the displayed text.
         */
        fun addText(texts: String): TagBuilder {
            if (texts.isNotEmpty()) {
                this.texts.add(texts)
            }
            return this
        }

        fun setMargin(margin: Int): TagBuilder {
            this.margin = margin
            return this
        }

        fun setRadius(radius: Float): TagBuilder {
            this.radius = radius
            return this
        }

        /**
         * Switches to the outline style; no setter switches back to fill.
         */
        fun setStrokeStyle(): TagBuilder {
            isFill = false
            return this
        }

        fun setBorderWidth(borderWidth: Float): TagBuilder {
            this.borderWidth = borderWidth
            return this
        }

        fun build(): RoundTagSpan {
            return RoundTagSpan(mCtx, this)
        }
    }

    companion object {
        private val TAG = RoundTagSpan::class.simpleName
    }
}
