/*
 * Shows a list of MemoryCardFindListBean entries as rows of the item_memory_card layout, each with
 * the guide name, a card count and a publish date. Items come in through the constructor, and a
 * click listener may be set later with setListener. Each bound row's container forwards its own
 * item to the listener that is current at tap time.
 */
package app.memorycard.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cn.dorvebex.guideline.android.R
import cn.dorvebex.guideline.my.memorycard.bean.MemoryCardFindListBean

class MemoryCardFindAdapter(
    private var items: List<MemoryCardFindListBean>
) : RecyclerView.Adapter<MemoryCardFindAdapter.FindViewHolder>() {

    private var listener: FindItemClickListener? = null

    interface FindItemClickListener {
        fun onFindItemClick(item: MemoryCardFindListBean)
    }

    inner class FindViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleText: TextView = itemView.findViewById(R.id.tvTitle)
        val cardCountText: TextView = itemView.findViewById(R.id.tvCardCount)
        val dateText: TextView = itemView.findViewById(R.id.tvDate)
        val container: LinearLayout = itemView.findViewById(R.id.itemView)
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FindViewHolder {
        // MemoryCardHomeAdapter also uses this layout and hides its date view there.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_memory_card, parent, false)
        return FindViewHolder(view)
    }

    override fun onBindViewHolder(holder: FindViewHolder, position: Int) {
        val item = items[position]
        holder.titleText.text = item.guideName
        // The count is inserted via its string form, so a cardCount of 12 shows as 数量 12.
        holder.cardCountText.text = "数量 ${item.cardCount}"
        // Set on every bind rather than left to the layout's default, so the date always shows in
        // this list.
        holder.dateText.visibility = View.VISIBLE
        holder.dateText.text = item.publishDate

        holder.container.setOnClickListener {
            listener?.onFindItemClick(item)
        }
    }

    fun setListener(listener: FindItemClickListener) {
        this.listener = listener
    }
}
