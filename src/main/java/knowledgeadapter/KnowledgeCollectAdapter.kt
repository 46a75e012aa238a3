/*
 * Shows each favourite's wikiName in the title row of the shared history layout. Taps are reported
 * through app.adapter4.OnItemClickListener, which is not the listener.OnItemClickListener
 * interface that KnowledgeAdapter takes. The listener is looked up when a tap happens, so it may
 * be set after the list is shown. Without one, taps do nothing.
 */
package knowledgeadapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.adapter4.OnItemClickListener
import cn.dorvebex.guideline.android.R
import cn.dorvebex.guideline.knowledge_base.bean.KnowledgeCollect

/**
 * The disease favourites of the knowledge-base footprint page: one name row per item, a tap reports its position.
 */
class KnowledgeCollectAdapter(private val list: List<KnowledgeCollect>) :
    RecyclerView.Adapter<KnowledgeCollectAdapter.Holder>() {
    /**
     * Null until setOnItemClickListener is called.
     */
    private var listener: OnItemClickListener? = null

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(R.id.tv_title)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.home_item_histroy_layout, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.titleView.text = list[position].wikiName
        // The lambda keeps the position from bind time. If the list changes without the row being
        // rebound, the reported position can name a different favourite.
        holder.itemView.setOnClickListener { listener?.onItemClick(position) }
    }

    override fun getItemCount(): Int = list.size

    fun setOnItemClickListener(l: OnItemClickListener) {
        listener = l
    }
}
