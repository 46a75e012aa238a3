/*
 * Shows hot drug titles as a numbered ranking in a RecyclerView, with the top three ranks styled
 * differently. onCreateViewHolder inflates each row and onBindViewHolder fills in the title and
 * rank badge. Taps go to a listener stored by setListener. The click lambda reads that field only
 * when a row is tapped, so a listener set after binding still receives taps.
 */
package app.newstag

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.dorvebex.drug.bean.DrugHot
import cn.dorvebex.guideline.android.R
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class DrugHotAdapter(private val list: List<DrugHot>) : RecyclerView.Adapter<DrugHotAdapter.HotViewHolder>() {

    private var listener: OnItemClickListener? = null

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: HotViewHolder, position: Int) {
        val data = list[position]
        holder.hotView.text = data.title

        // Rank counts from one, so positions 0 to 2 show 1 to 3 and get the highlighted badge, and
        // position 3 shows 4 in plain style.
        val rank = position + 1
        if (rank <= 3) {
            holder.hotNumLayout.setBackgroundResource(R.drawable.dra_hot_drug_bg)
            holder.hotNumLayout.setTextColor(Color.parseColor("#FFFFFF"))
            holder.hotNumLayout.textSize = 12f
        } else {
            holder.hotNumLayout.setTextColor(Color.parseColor("#999999"))
            holder.hotNumLayout.setBackgroundResource(R.drawable.dra_hot_drug_white_bg)
            holder.hotNumLayout.textSize = 15f
        }

        holder.hotNumLayout.text = "$rank"

        // The position captured at bind time is what the listener receives, and the tap is tracked
        // even when no listener is set.
        holder.hotItemLayout.setOnClickListener({ v ->
            listener?.onItemClick(position)
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HotViewHolder {
        val inflater = parent.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val root = inflater.inflate(R.layout.drug_hot_item_layout, parent, false)
        return HotViewHolder(root)
    }

    /**
     * Looks up the three views once per inflated row so that binding only assigns values.
     */
    class HotViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val hotView: TextView = itemView.findViewById(R.id.tv_drug_hot_name)
        val hotNumLayout: TextView = itemView.findViewById(R.id.tv_drug_hot_num)
        val hotItemLayout: LinearLayout = itemView.findViewById(R.id.drug_hot_item)
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

    fun setListener(l: OnItemClickListener) {
        this.listener = l
    }
}
