/*
 * Lists strings in a RecyclerView and hands the tapped string, not its index, to an optional
 * listener. setData must run before RecyclerView first asks for the count. list is lateinit, so
 * getItemCount throws UninitializedPropertyAccessException until it is set. setData then redraws
 * every row.
 */
package app.newstag

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cn.dorvebex.guideline.android.R
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class SelectorAdapter(private val mContext: Context) : RecyclerView.Adapter<SelectorAdapter.SelectorViewHolder>() {

    private lateinit var list: List<String>
    private var listener: OnItemSelectedListener? = null

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: SelectorViewHolder, position: Int) {
        holder.value.text = list[position]
        holder.layout.gravity = Gravity.CENTER
        // The lambda indexes list when the row is tapped, so it reads whichever list setData last
        // supplied.
        holder.layout.setOnClickListener { v ->
            listener?.onItemSelected(list[position])
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SelectorViewHolder {
        val inflater = parent.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.selecter_data_pop, parent, false)
        return SelectorViewHolder(view)
    }

    /**
     * Passing null removes the listener, and taps are then only tracked.
     */
    fun setListener(itemEnterOnClickInterface: OnItemSelectedListener?) {
        listener = itemEnterOnClickInterface
    }

    fun setData(list: List<String>) {
        this.list = list
        // The whole list may have changed, so every visible row is rebound.
        notifyDataSetChanged()
    }

    interface OnItemSelectedListener {
        fun onItemSelected(data: String)
    }

    class SelectorViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var value = itemView.findViewById<android.widget.TextView>(R.id.tv_title)
        var layout = itemView.findViewById<android.widget.LinearLayout>(R.id.ll_item)
    }
}
