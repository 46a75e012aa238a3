/*
 * Supplies the state layout's empty view: on the empty event it sets the textEmpty view to a
 * prompt asking the user to change the search term. Retry does nothing.
 */
package cn.dorvebex.guideline.knowledge_base.ui.search

import android.view.View
import android.widget.TextView
import cn.dorvebex.guideline.android.R
import statelayout.RetryCallback

class SearchEmptyCallback : RetryCallback() {
    override fun setEmptyEvent(convertView: View?) {
        super.setEmptyEvent(convertView)
        convertView?.findViewById<TextView?>(R.id.textEmpty)?.let {
            it.text = "未搜索到结果，请修改搜索词后重新搜索"
        }
    }

    override fun setRetryEvent(convertView: View?) {}

}
