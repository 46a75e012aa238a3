/*
 * Shows a fixed list of UserCollect entries, one home_item_histroy_layout row each, with the HTML
 * title rendered into tv_title. The adapter has no way to change its list.
 */
package y2

import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.adapter4.OnItemClickListener
import cn.dorvebex.guideline.android.R
import cn.dorvebex.guideline.my.model.UserCollect

/**
 * The drug favourites of the footprint page: one title row per item, a tap reports its position.
 */
class FavAdapter(private val list: List<UserCollect>) : RecyclerView.Adapter<FavAdapter.FavViewHolder>() {
    private var listener: OnItemClickListener? = null

    class FavViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(R.id.tv_title)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FavViewHolder {
        return FavViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.home_item_histroy_layout, parent, false))
    }

    override fun onBindViewHolder(holder: FavViewHolder, position: Int) {
        // orEmpty turns a null title into an empty row instead of a crash.
        holder.titleView.text = Html.fromHtml(list[position].info.title.orEmpty())
        // The listener is read at tap time, so one set after binding still gets taps; the captured
        // position holds because the list never changes here.
        holder.itemView.setOnClickListener { listener?.onItemClick(position) }
    }

    override fun getItemCount(): Int = list.size

    fun setOnItemClickListener(l: OnItemClickListener) {
        listener = l
    }
}
