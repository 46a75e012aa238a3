/*
 * Displays a list of memory card items, one row each, showing the card's front content and a
 * learning-status label whose text and color are chosen from the item's learnStatus. The list is
 * fixed at construction. An optional click listener can be supplied later through setListener, and
 * each bound row forwards its own item to whatever listener is set at the moment it is tapped.
 */
package app.memorycard.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cn.dorvebex.guideline.android.R
import cn.dorvebex.guideline.my.memorycard.bean.MemoryCardCollectionItemBean

class MemoryCardDetailAdapter(
    private var items: List<MemoryCardCollectionItemBean>
) : RecyclerView.Adapter<MemoryCardDetailAdapter.DetailViewHolder>() {

    /**
     * Stays null until setListener is called, so taps before then do nothing.
     */
    private var listener: DetailItemClickListener? = null

    interface DetailItemClickListener {
        fun onDetailItemClick(item: MemoryCardCollectionItemBean)
    }

    inner class DetailViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val frontText: TextView = itemView.findViewById(R.id.tvFrontContent)
        val statusText: TextView = itemView.findViewById(R.id.tvStatus)
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DetailViewHolder {
        // Passes parent so the row's layout params resolve, but attachToRoot is false because
        // RecyclerView attaches the row itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_memory_card_detail_list, parent, false)
        return DetailViewHolder(view)
    }

    override fun onBindViewHolder(holder: DetailViewHolder, position: Int) {
        val detail = items[position]
        holder.frontText.text = detail.frontContent

        // Set status text and color based on learnStatus
        val learnStatus = detail.userActions?.learnStatus
        val statusText: String
        val statusColor: Int
        // The match is exact and case-sensitive. A null userActions, a null status or any other
        // value falls to the else branch and shows the not-learned label. Each branch assigns both
        // vals exactly once.
        when (learnStatus) {
            "mastered" -> { statusText = "已掌握"; statusColor = Color.parseColor("#999999") }
            "need_review" -> { statusText = "需巩固"; statusColor = Color.parseColor("#FC9505") }
            "skipped" -> { statusText = "跳过"; statusColor = Color.parseColor("#999999") }
            else -> { statusText = "未学习"; statusColor = Color.parseColor("#36BBCB") }
        }
        holder.statusText.text = statusText
        holder.statusText.setTextColor(statusColor)

        // Replaced on every bind because holders are reused; the lambda captures the item for this
        // position.
        holder.itemView.setOnClickListener {
            listener?.onDetailItemClick(detail)
        }
    }

    fun setListener(listener: DetailItemClickListener) {
        this.listener = listener
    }
}
