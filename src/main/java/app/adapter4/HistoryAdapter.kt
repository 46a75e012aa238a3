/*
 * Shows viewing-history rows: the title with HTML tags removed and a hashtag label derived from
 * the entry's category. onBindViewHolder maps each known category string to a fixed label and
 * blanks the label for anything else. Taps on the row layout are passed by position to the
 * optional listener.
 */
package app.adapter4

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.dorvebex.guideline.android.R
import cn.dorvebex.guideline.model.ViewHistory
import java.util.regex.Pattern

class HistoryAdapter(private val list: List<ViewHistory>) :
    RecyclerView.Adapter<HistoryAdapter.HistoryViewHolder>() {
    private var listener: OnItemClickListener? = null

    class HistoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(R.id.tv_title)
        val typeView: TextView = itemView.findViewById(R.id.tv_type)
        val itemLayout: RelativeLayout = itemView.findViewById(R.id.item_view)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HistoryViewHolder {
        val context = parent.context
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.home_item_histroy_layout, parent, false)
        return HistoryViewHolder(view)
    }

    /**
     * Removes each <...> tag with a non-greedy pattern, so text between tags survives. For
     * example, "<b>Hi</b> there" becomes "Hi there". Entities such as &amp; are left as they are,
     * and an empty string is returned at once.
     */
    private fun stripHTML(str: String): String {
        if (str.length == 0) return str
        val p = Pattern.compile("<.*?>")
        val m = p.matcher(str)
        val s = m.replaceAll("")
        return s
    }


    override fun onBindViewHolder(holder: HistoryViewHolder, position: Int) {
        val history = list[position]
        holder.titleView.text = stripHTML(history.title)
        // Visibility and colour are reset on every bind so that a reused holder never keeps state
        // from another row.
        holder.typeView.visibility = View.VISIBLE
        if (history.category == "guideline") {
            holder.typeView.text = "#指南"
        } else if (history.category == "research") {
            holder.typeView.text = "#进展"
        } else if (history.category == "classical") {
            holder.typeView.text = "#病例"
        } else if (history.category == "clinicalway") {
            holder.typeView.text = "#路径"
        } else if (history.category == "guidewiki") {
            holder.typeView.text = "#知识库"
        } else if (history.category == "interpret_special") {
            holder.typeView.text = "#指南解读"
        } else if (history.category == "drug") {
            // Drug entries are split by subId: only 1 gives the first label, and any other value
            // gives the second.
            if (history.subId == 1) {
                holder.typeView.text = "#说明书"
            } else {
                holder.typeView.text = "#用药须知"
            }
        } else {
            holder.typeView.text = ""
        }
        holder.typeView.setTextColor(Color.parseColor("#999999"))
        // The click is attached to the inner item_view layout rather than itemView, so only taps
        // on that layout reach the listener.
        holder.itemLayout.setOnClickListener { v ->
            listener?.onItemClick(
                position
            )
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    fun setOnItemClickListener(l: OnItemClickListener) {
        this.listener = l
    }
}
