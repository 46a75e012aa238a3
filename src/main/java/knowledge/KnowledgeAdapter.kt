/*
 * Fills a list of rows from the disease beans, taking each row's text from wiki_name. Taps go to
 * whichever listener is set when the tap happens, so the listener can be attached after the list
 * is shown. Until one is set, taps are ignored.
 */
package knowledge

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.dorvebex.guideline.android.R
import cn.dorvebex.guideline.model.KnowledgeBranchBean
import listener.OnItemClickListener

/**
 * 诊疗知识：当前科室下的疾病列表，每行一个疾病名；点击交给 OnItemClickListener。
 */
class KnowledgeAdapter(private val list: List<KnowledgeBranchBean>) : RecyclerView.Adapter<KnowledgeAdapter.Holder>() {

    /**
     * Null until setOnItemClickListener is called; read only inside the row's click handler.
     */
    private var listener: OnItemClickListener? = null

    fun setOnItemClickListener(l: OnItemClickListener) {
        listener = l
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_knowledge_disease, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.name.text = list[position].wiki_name
        // bindingAdapterPosition is read at tap time, so a row that has moved reports where it is
        // now. For a row already removed, it gives RecyclerView.NO_POSITION (-1).
        holder.itemView.setOnClickListener { listener?.onItemClick(holder.bindingAdapterPosition) }
    }

    override fun getItemCount(): Int = list.size

    /**
     * RecyclerView uses these wiki_id values only when stable ids are enabled on the adapter.
     */
    override fun getItemId(position: Int): Long = list[position].wiki_id.toLong()

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        // The lookup runs once per holder, so binding only sets the text.
        val name: TextView = itemView.findViewById(R.id.textName)
    }
}
