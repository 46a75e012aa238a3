/*
 * A counter widget. It inflates either the layout named by the layoutId attribute or a default
 * one, and its minus and plus views step count down and up. Every assignment to count clamps the
 * value to the current bounds, shows it in textCount and reports it to the listener.
 */
package cn.dorvebex.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import cn.dorvebex.guideline.android.R

class CountView @kotlin.jvm.JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet
) : ConstraintLayout(context, attributeSet) {

    private var layoutId: Int = 0
    private lateinit var textCount: TextView
    private var onCountChangedListener: ((Int) -> Unit)? = null

    private var maxCount: Int = Int.MAX_VALUE
    private var minCount: Int = 1
    private var currentCount: Int = 1

    /**
     * Example with min 1 and max 5: 0 becomes 1, 7 becomes 5. If min is above max, only the lower
     * bound applies. The listener fires on every assignment, including one that leaves the value
     * unchanged, such as pressing minus at 1.
     */
    var count: Int
        get() = currentCount
        set(value) {
            currentCount = value
            val min = minCount
            if (value <= min) currentCount = min
            val max = maxCount
            if (min <= max && max <= currentCount) currentCount = max
            textCount.text = "$currentCount"
            onCountChangedListener?.invoke(currentCount)
        }

    companion object {}

    init {
        initViews(attributeSet)
    }

    private fun initViews(attrs: AttributeSet) {
        context.obtainStyledAttributes(attrs, R.styleable.CountView).apply {
            layoutId = getResourceId(R.styleable.CountView_layoutId, R.layout.layout_count_view)
            recycle()
        }
        View.inflate(context, layoutId, this)

        val textMinus = findViewById<View>(R.id.textMinus)
        val textPlus = findViewById<View>(R.id.textPlus)
        textCount = findViewById(R.id.textCount)
        // Matches the starting currentCount of 1.
        textCount.text = "1"

        textMinus.setOnClickListener { count -= 1 }
        textPlus.setOnClickListener { count += 1 }
    }

    /**
     * Values below 1 throw. A current count above the new max is lowered and shown, but the
     * listener is not called.
     */
    fun setMaxCount(max: Int) {
        if (max < 1) throw IllegalArgumentException("max count should >= 1")
        maxCount = max
        if (currentCount > max) {
            currentCount = max
            textCount.text = "$currentCount"
        }
    }

    /**
     * Does not re-clamp the current count; the new minimum takes effect on the next assignment to
     * count.
     */
    fun setMinCount(min: Int) {
        minCount = min
    }

    fun setOnCountChangedListener(listener: (Int) -> Unit) {
        onCountChangedListener = listener
    }
}
