/*
 * Binds knowledge-base search rows. The delegate inflates the item binding, casts the holder and
 * the item, and shows the wiki name as HTML.
 */
package app.adapter4

import android.text.Html
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.SearchKnowledgeBaseItemBinding
import cn.dorvebex.guideline.knowledge_base.bean.SearchKnowledge
import cn.dorvebex.guideline.model.IMultiType

class WikiAdapter : ItemDelegate {
    override fun createViewHolder(parent: ViewGroup, inflater: LayoutInflater): RecyclerView.ViewHolder {
        val binding = SearchKnowledgeBaseItemBinding.inflate(inflater, parent, false)
        return WikiViewHolder(binding)
    }

    override fun bindViewHolder(holder: RecyclerView.ViewHolder, position: Int, t: IMultiType) {
        holder as WikiViewHolder
        val bean = t as SearchKnowledge
        holder.bind(bean)
    }
    class WikiViewHolder(private val binding: SearchKnowledgeBaseItemBinding) : RecyclerView.ViewHolder(binding.root) {
        /**
         * Every "f08200" in wikiName becomes "DE5757" before parsing. Passing
         * FROM_HTML_MODE_COMPACT makes this two-argument fromHtml require API 24.
         */
        fun bind(wiki: SearchKnowledge) {
            // 标题 关键字设置颜色
            binding.textName.text = Html.fromHtml(
                wiki.wikiName.replace(
                    "f08200",
                    "DE5757"
                ), Html.FROM_HTML_MODE_COMPACT
            )
        }
    }
}
