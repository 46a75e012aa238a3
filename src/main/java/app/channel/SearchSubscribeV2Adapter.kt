/*
 * Renders SubscribeSearchBean results with the same flow as SearchSubscribeAdapter. setData
 * supplies the list and setOnItemClickListener the callback. Each bind sets the name, styles it by
 * isSubscribe, and wires a click that returns the bean before analytics tracking. It differs only
 * in the row layout it inflates and in the background drawable used for unsubscribed rows.
 */
package app.channel

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cn.dorvebex.guideline.android.R
import cn.dorvebex.subscribe.model.SubscribeSearchBean

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class SearchSubscribeV2Adapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    class SearchV2ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameView: TextView = itemView.findViewById(R.id.tv_subscribe_name)
        val itemLayout: RelativeLayout = itemView.findViewById(R.id.item_layout)
    }

    private var items: List<SubscribeSearchBean> = ArrayList()
    private var listener: OnSearchV2ItemClickListener? = null

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchV2ViewHolder {
        val inflater = parent.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // attachToRoot is false so that RecyclerView attaches the row itself, while layout params
        // still come from parent.
        val view = inflater.inflate(R.layout.search_subscribe_v2_list_item_layout, parent, false)
        return SearchV2ViewHolder(view)
    }

    fun setOnItemClickListener(listener: OnSearchV2ItemClickListener) {
        this.listener = listener
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast cannot fail, since onCreateViewHolder creates only SearchV2ViewHolder
        // instances.
        val viewHolder = holder as SearchV2ViewHolder
        val bean = items[position]
        viewHolder.nameView.text = bean.name
        // Nonzero means subscribed: a bean with isSubscribe 1 gets the highlight color, while 0
        // falls to the f8f8f8 background branch. Each branch resets both text color and
        // background, so recycled rows drop the old style.
        if (bean.isSubscribe != 0) {
            viewHolder.nameView.setTextColor(Color.parseColor("#36BBCB"))
            viewHolder.nameView.setBackgroundResource(R.drawable.subscribe_text_background)
        } else {
            viewHolder.nameView.setTextColor(Color.parseColor("#333333"))
            viewHolder.nameView.setBackgroundResource(R.drawable.subscribe_text_background_f8f8f8)
        }
        viewHolder.itemLayout.setOnClickListener {
            // The bean is read from items when the row is clicked, not when it is bound, so it
            // follows the most recent setData list.
            listener?.onItemClick(items[position])
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

    interface OnSearchV2ItemClickListener {
        fun onItemClick(bean: SubscribeSearchBean)
    }

    fun setData(data: List<SubscribeSearchBean>) {
        this.items = data
    }
}
