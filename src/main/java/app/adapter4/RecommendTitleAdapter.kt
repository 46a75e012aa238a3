/*
 * Binds a header row that shows a title and an operation label from a Title item. The cast
 * requires that this delegate be registered only for Title items.
 */
package app.adapter4

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.dorvebex.guideline.android.R
import cn.dorvebex.guideline.model.IMultiType
import cn.dorvebex.guideline.model.Title

class RecommendTitleAdapter : ItemDelegate {
    override fun createViewHolder(parent: ViewGroup, inflater: LayoutInflater): RecyclerView.ViewHolder {
        val itemView: View = inflater.inflate(R.layout.layout_recommend_title, parent, false)
        return TitleViewHolder(itemView)
    }

    override fun bindViewHolder(holder: RecyclerView.ViewHolder, position: Int, t: IMultiType) {
        val title = t as Title
        val titleHolder = holder as TitleViewHolder
        titleHolder.getTitleView().text = title.title
        titleHolder.getOperationView().text = title.operation
    }

    /**
     * getTitleView returns the view with id textTitle, and getOperationView returns the one with
     * id textTitleOp. So title text lands in textTitle and operation text lands in textTitleOp. As
     * an inner class, each holder keeps a reference to its adapter.
     */
    inner class TitleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val operationView: TextView = itemView.findViewById(R.id.textTitle)
        private val titleView: TextView = itemView.findViewById(R.id.textTitleOp)
        fun getTitleView(): TextView {
            return operationView
        }
        fun getOperationView(): TextView {
            return titleView
        }
    }
}
