/*
 * Shows a list of AddSubscribeBean names in a RecyclerView, one inflated row per bean. setData
 * swaps the backing list and setOnItemClickListener registers a callback. On bind, each row's
 * layout gets a click handler that passes the row position to that callback and then reports the
 * click to the analytics helper.
 */
package app.channel

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cn.dorvebex.guideline.android.R
import cn.dorvebex.subscribe.model.AddSubscribeBean

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class ChannelListAdapter : RecyclerView.Adapter<ChannelListAdapter.ChannelViewHolder>() {
    class ChannelViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val nameView: TextView = itemView.findViewById(R.id.tv_channel_name)
        val itemLayout: RelativeLayout = itemView.findViewById(R.id.item_layout)
    }

    private var items: List<AddSubscribeBean> = ArrayList()
    private var listener: OnChannelItemClickListener? = null

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ChannelViewHolder, position: Int) {
        val bean = items[position]
        holder.nameView.text = bean.name
        holder.itemLayout.setOnClickListener {
            // The position is fixed when the row is bound. With no listener set, the callback is
            // skipped but the click is still tracked.
            listener?.onItemClick(position)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChannelViewHolder {
        val inflater = parent.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Passing parent with attachToRoot false gives the row the parent's layout params, but
        // leaves attaching it to RecyclerView.
        val view = inflater.inflate(R.layout.channel_list_item_layout, parent, false)
        return ChannelViewHolder(view)
    }

    fun setOnItemClickListener(listener: OnChannelItemClickListener) {
        this.listener = listener
    }

    interface OnChannelItemClickListener {
        fun onItemClick(position: Int)
    }

    /**
     * Keeps the given list by reference and makes no notify call, so rows change only after the
     * caller notifies the adapter.
     */
    fun setData(data: List<AddSubscribeBean>) {
        this.items = data
    }
}
