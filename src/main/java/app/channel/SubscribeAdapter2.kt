/*
 * Shows a grid of subscription entries from a list given through setData and reports taps through
 * the listener set with setOnItemClickListener. Each bind reads the entry's name, isSubscribe flag
 * and type. The picked or plain look is worked out again every time a row is bound.
 */
package app.channel

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cn.dorvebex.guideline.android.R
import cn.dorvebex.subscribe.model.SubscribeSearchBean

/**
 * The grid of the first-subscribe steps: each entry shows as picked while its isSubscribe is 1, and a
 * tap reports the entry's position and type.
 */
class SubscribeAdapter2 : RecyclerView.Adapter<SubscribeAdapter2.ItemViewHolder>() {
    /**
     * Looks up the name text and the tap area once per inflated row, so a recycled row reuses them
     * on later binds.
     */
    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameView: TextView = itemView.findViewById(R.id.tv_subscribe_name)
        val itemLayout: RelativeLayout = itemView.findViewById(R.id.item_layout)
    }

    fun interface OnItemClickListener {
        fun onItemClick(position: Int, type: String)
    }

    /**
     * Starts as an empty list, so the grid shows no rows until setData is called.
     */
    private var items: List<SubscribeSearchBean> = ArrayList()
    private var listener: OnItemClickListener? = null

    fun setData(data: List<SubscribeSearchBean>) {
        // Keeps the given list itself rather than a copy and does not notify, so the caller has to
        // tell the adapter that its data changed before new entries appear.
        this.items = data
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.subscribe_v2_list_item_layout, parent, false)
        return ItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val bean = items[position]
        holder.nameView.text = bean.name
        // Only a value of exactly 1 gives the picked colour and background; 0 or any other number
        // shows the plain look. Both branches set both the colour and the background, so a
        // recycled row never keeps the previous entry's look.
        if (bean.isSubscribe == 1) {
            holder.nameView.setTextColor(Color.parseColor("#36BBCB"))
            holder.nameView.setBackgroundResource(R.drawable.subscribe_text_background)
        } else {
            holder.nameView.setTextColor(Color.parseColor("#333333"))
            holder.nameView.setBackgroundResource(R.drawable.subscribe_text_background_f8f8f8)
        }
        // A null type is reported as an empty string. With no listener set, a tap does nothing.
        holder.itemLayout.setOnClickListener { listener?.onItemClick(position, bean.type ?: "") }
    }
}
