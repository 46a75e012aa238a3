/*
 * Radio group that keeps at most one RadioButton checked, even when the buttons are nested inside
 * other layouts. It finds the buttons once after inflation and attaches one shared listener to
 * each.
 */
package cn.dorvebex.guideline.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.RadioButton

/**
 * 单选组：RadioButton 可以嵌套在任意层级的子布局中，同一时间只有一个被选中
 */
class MyRadioGroup @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    interface OnCheckedChangeListener {
        fun onCheckedChanged(group: MyRadioGroup, checkedId: Int)
    }

    private var listener: OnCheckedChangeListener? = null
    private val buttons = mutableListOf<RadioButton>()

    /**
     * Checking a button unchecks every other checked button and then reports the new id. The
     * unchecking calls come back here with isChecked false and do nothing.
     */
    private val childListener = CompoundButton.OnCheckedChangeListener { button, isChecked ->
        if (isChecked) {
            buttons.filter { it !== button && it.isChecked }.forEach { it.isChecked = false }
            listener?.onCheckedChanged(this, button.id)
        }
    }

    fun setOnCheckedChangeListener(listener: OnCheckedChangeListener?) {
        this.listener = listener
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        collect(this)
    }

    /**
     * Walks the whole view tree depth-first. Only buttons present when inflation finishes are
     * tracked.
     */
    private fun collect(view: View) {
        if (view is RadioButton) {
            buttons.add(view)
            view.setOnCheckedChangeListener(childListener)
        } else if (view is ViewGroup) {
            for (i in 0 until view.childCount) collect(view.getChildAt(i))
        }
    }
}
