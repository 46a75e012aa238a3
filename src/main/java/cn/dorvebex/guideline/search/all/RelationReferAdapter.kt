/*
 * Shows a list of related-reference beans as numbered RecyclerView rows and passes row taps to an
 * optional listener. setData replaces the whole list and redraws it. onBindViewHolder picks each
 * row's subtitle and optional publisher line from the item's from value. It calls buildCitation
 * and buildSourceLabel only for pubmed_rag rows.
 */
package cn.dorvebex.guideline.search.all

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.dorvebex.guideline.android.R
import cn.dorvebex.guideline.search.all.bean.AIRelationReferListBean

/**
 * AI「相关参考文献」列表适配器
 */
class RelationReferAdapter(
    private val mContext: Context
) : RecyclerView.Adapter<RelationReferAdapter.RelationViewHolder>() {

    /**
     * Replaced whole by setData and never changed in place; the adapter holds the caller's list
     * itself.
     */
    private var items: List<AIRelationReferListBean> = emptyList()
    /**
     * While null, taps do nothing; it is read at click time, so a listener set after binding still
     * works.
     */
    private var onItemClickListener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun onItemClick(data: AIRelationReferListBean)
    }

    fun setOnItemClickListener(itemClickListener: OnItemClickListener?) {
        onItemClickListener = itemClickListener
    }

    fun setData(list: List<AIRelationReferListBean>) {
        items = list
        // Every row is redrawn because the old and new lists are not compared.
        notifyDataSetChanged()
    }

    /**
     * Joins the non-empty parts in the order magazine, year, authors, publish type, each ending in
     * a period. Only the first two newline-separated author names are kept, joined by "; ".
     * Example: "J Med", "2020", authors "A\nB\nC", type "RCT" gives "J Med. 2020. A; B. RCT.".
     */
    private fun buildCitation(item: AIRelationReferListBean): String {
        val parts = mutableListOf<String>()
        item.magazine?.takeIf { it.isNotEmpty() }?.let { parts.add("$it.") }
        item.year?.takeIf { it.isNotEmpty() }?.let { parts.add("$it.") }
        val namesText = item.formatAuthorText(item.author)
        if (!namesText.isBlank()) {
            val names = namesText.split("\n")
            val useNames = if (names.size > 2) names.take(2) else names
            parts.add("${useNames.joinToString("; ")}.")
        }
        item.publishType?.takeIf { it.isNotEmpty() }?.let { parts.add("$it.") }
        return parts.joinToString(" ").trim()
    }

    private fun buildSourceLabel(item: AIRelationReferListBean): String {
        val segments = mutableListOf<String>()
        segments.add(item.fromTitle.toString())
        item.publishType?.takeIf { it.isNotEmpty() }?.let { segments.add(it) }
        // The factor is shown only if it parses as a float above zero: "3" shows as "IF(3.0)",
        // while "0" or unparsable text is left out. Example: fromTitle "X", type "Review", factor
        // "3.5" gives "X Review IF(3.5)".
        item.factor?.takeIf { it.isNotEmpty() }?.let { factorStr ->
            try {
                val factor = factorStr.toFloat()
                if (factor > 0f) {
                    segments.add("IF($factor)")
                }
            } catch (e: Exception) {
                // 影响因子无法解析时不显示
            }
        }
        return if (segments.isNotEmpty()) segments.joinToString(" ") else "PubMed"
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RelationViewHolder {
        val view = (parent.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
            .inflate(R.layout.item_ai_relation_refer, parent, false)
        return RelationViewHolder(view)
    }

    override fun onBindViewHolder(holder: RelationViewHolder, position: Int) {
        val item = items[position]
        // Numbering starts at one, so position 0 reads "1. " followed by the title.
        holder.getTitleView().text = (position + 1).toString() + ". " + item.title

        // Every branch sets both the type text and the publisher visibility, so a recycled row
        // keeps nothing from its previous item.
        when (item.from) {
            "guide_rag_guide" -> {
                // subType "2" and "3" get their own labels; any other value, including null, falls
                // back to the guideline label.
                when (item.subType) {
                    "2" -> holder.getTypeView().text = "解读 " + item.year
                    "3" -> holder.getTypeView().text = "翻译 " + item.year
                    else -> holder.getTypeView().text = "指南 " + item.year
                }
                val authorText = item.formatAuthorText(item.author)
                if (authorText.isNullOrEmpty()) {
                    holder.getPublisherView().visibility = View.GONE
                } else {
                    holder.getPublisherView().visibility = View.VISIBLE
                    holder.getPublisherView().text = authorText
                }
            }
            "guide_rag_drug" -> {
                holder.getTypeView().text = item.drugType
                holder.getPublisherView().visibility = View.GONE
            }
            "pubmed_rag" -> {
                // The line is hidden only when magazine, year, authors and publish type are all
                // empty.
                val citation = buildCitation(item)
                if (citation.isNotEmpty()) {
                    holder.getPublisherView().visibility = View.VISIBLE
                    holder.getPublisherView().text = citation
                } else {
                    holder.getPublisherView().visibility = View.GONE
                }
                holder.getTypeView().text = buildSourceLabel(item)
            }
            "guide_rag_yzy" -> {
                holder.getTypeView().text = "医知源"
                holder.getPublisherView().visibility = View.GONE
            }
            else -> {
                holder.getTypeView().text = ""
                holder.getPublisherView().visibility = View.GONE
            }
        }

        // Set again on each bind, so the click reports the item this row now shows.
        holder.itemView.setOnClickListener {
            onItemClickListener?.onItemClick(item)
        }
    }

    override fun getItemCount(): Int = items.size

    class RelationViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val titleView: TextView = itemView.findViewById(R.id.tvTitle)
        private val typeView: TextView = itemView.findViewById(R.id.tvType)
        private val publisherView: TextView = itemView.findViewById(R.id.tvPublisher)

        fun getTitleView(): TextView = titleView
        fun getTypeView(): TextView = typeView
        fun getPublisherView(): TextView = publisherView
    }
}
