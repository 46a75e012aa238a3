/*
 * Shows AddSubscribeBean names as clickable rows whose clicks report both the row position and the
 * bean's type. The owner calls setData with the list and setOnItemClickListener with the callback.
 * Each bind sets the name and installs a click handler, which calls the callback first and then
 * the analytics tracker.
 */
package app.channel

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cn.dorvebex.guideline.android.R
import cn.dorvebex.subscribe.model.AddSubscribeBean

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

/**
 * Like ChannelListAdapter, but the item root is a LinearLayout and a click also passes the bean's
 * type.
 */
class SubscribeAdapter : RecyclerView.Adapter<SubscribeAdapter.SubscribeViewHolder>() {
    class SubscribeViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val nameView: TextView = itemView.findViewById(R.id.tv_subscribe_name)
        val itemLayout: LinearLayout = itemView.findViewById(R.id.item_layout)
    }

    private var items: List<AddSubscribeBean> = ArrayList()
    private var listener: OnSubscribeItemClickListener? = null

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: SubscribeViewHolder, position: Int) {
        val bean = items[position]
        holder.nameView.text = bean.name
        holder.itemLayout.setOnClickListener {
            // Both position and bean.type are fixed when the row is bound. A null listener skips
            // the callback, but the click is still tracked.
            listener?.onItemClick(position, bean.type)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubscribeViewHolder {
        val inflater = parent.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.subscribe_list_item_layout, parent, false)
        return SubscribeViewHolder(view)
    }

    fun setOnItemClickListener(listener: OnSubscribeItemClickListener) {
        this.listener = listener
    }

    interface OnSubscribeItemClickListener {
        fun onItemClick(position: Int, type: String)
    }

    /**
     * Stores the list reference without notifying, so the caller must notify the adapter before
     * rows show the new data.
     */
    fun setData(data: List<AddSubscribeBean>) {
        this.items = data
    }
}
