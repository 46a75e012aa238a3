/*
 * Shows a list of MemoryCardHomeListBean entries in the same item_memory_card layout as the find
 * list, reusing its count slot for progress and hiding the date view. Items come in through the
 * constructor. setListener supplies an optional listener, which each row's container calls with
 * its own item when tapped.
 */
package app.memorycard.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cn.dorvebex.guideline.android.R
import cn.dorvebex.guideline.my.memorycard.bean.MemoryCardHomeListBean

class MemoryCardHomeAdapter(
    private var items: List<MemoryCardHomeListBean>
) : RecyclerView.Adapter<MemoryCardHomeAdapter.HomeViewHolder>() {

    private var listener: HomeItemClickListener? = null

    interface HomeItemClickListener {
        fun onHomeItemClick(item: MemoryCardHomeListBean)
    }

    inner class HomeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleText: TextView = itemView.findViewById(R.id.tvTitle)
        val cardCountText: TextView = itemView.findViewById(R.id.tvCardCount)
        val dateText: TextView = itemView.findViewById(R.id.tvDate)
        val container: LinearLayout = itemView.findViewById(R.id.itemView)
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_memory_card, parent, false)
        return HomeViewHolder(view)
    }

    override fun onBindViewHolder(holder: HomeViewHolder, position: Int) {
        val item = items[position]
        holder.titleText.text = item.guideName
        // Progress is inserted via its string form, so a progress of 3 shows as 进度 3.
        holder.cardCountText.text = "进度 ${item.progress}"
        // GONE rather than INVISIBLE, so the date takes no space in the row.
        holder.dateText.visibility = View.GONE

        // Replaced on each bind because rows are recycled; the lambda does nothing until
        // setListener has been called.
        holder.container.setOnClickListener {
            listener?.onHomeItemClick(item)
        }
    }

    fun setListener(listener: HomeItemClickListener) {
        this.listener = listener
    }
}
