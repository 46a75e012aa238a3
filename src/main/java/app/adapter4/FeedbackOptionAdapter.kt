/*
 * Lists feedback options as toggle buttons that allow several to be selected at once. Selection is
 * a set of positions shared by the view holders and the two getters, which map those positions
 * back to option ids or titles.
 */
package app.adapter4

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cn.dorvebex.guideline.android.R
import cn.dorvebex.guideline.search.all.bean.FeedbackOption

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class FeedbackOptionAdapter(
    private val options: List<FeedbackOption>
) : RecyclerView.Adapter<FeedbackOptionAdapter.FeedbackOptionViewHolder>() {

    /**
     * Insertion-ordered set, so the getters return items in tap order. Tapping positions 2 then 0
     * yields the ids of options[2] and options[0], in that order. Positions index the fixed
     * options list.
     */
    private val selectedPositions = mutableSetOf<Int>()

    /**
     * A second tap on the same position removes it again.
     */
    private fun toggle(position: Int) {
        if (selectedPositions.contains(position)) {
            selectedPositions.remove(position)
        } else {
            selectedPositions.add(position)
        }
    }

    override fun getItemCount(): Int = options.size

    fun getSelectedIds(): List<String> {
        return selectedPositions.map { position ->
            options[position].id
        }
    }

    fun getSelectedTitles(): List<String> {
        return selectedPositions.map { position ->
            options[position].title
        }
    }

    override fun onBindViewHolder(holder: FeedbackOptionViewHolder, position: Int) {
        holder.bind(position, options[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FeedbackOptionViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_ai_feedback_button, parent, false)
        return FeedbackOptionViewHolder(itemView)
    }

    inner class FeedbackOptionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val titleView: TextView = itemView.findViewById(R.id.btn_feedback_option)

        fun bind(position: Int, option: FeedbackOption) {
            titleView.text = option.title
            titleView.isSelected = selectedPositions.contains(position)

            // bind re-reads the set each time, so a recycled row shows the state of its new
            // position. The listener captures this bind's position.
            titleView.setOnClickListener {
                // 仅更新当前按钮的选中状态
                toggle(position)
                titleView.isSelected = selectedPositions
                    .contains(position)

                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
        }
    }
}
