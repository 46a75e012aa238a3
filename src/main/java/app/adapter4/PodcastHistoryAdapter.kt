/*
 * Shows podcast play history as a list that is updated by diffing. ListAdapter works out changes
 * with DIFF_CALLBACK. Each bind fills the holder and sets a click handler that calls the optional
 * callback and then records the click for analytics. The holder highlights the entry that is
 * playing and builds a meta line from the update date and the duration.
 */
package app.adapter4

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import cn.dorvebex.guideline.android.R
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

class PodcastHistoryAdapter(
    private val onItemClick: ((PodcastHistoryItem) -> Unit)?
) : ListAdapter<PodcastHistoryItem, PodcastHistoryAdapter.PodcastHistoryViewHolder>(DIFF_CALLBACK) {

    companion object {
        /**
         * Rows with the same guideId count as the same entry, so they update in place; any other
         * difference found by == redraws the row instead of removing and reinserting it.
         */
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<PodcastHistoryItem>() {
            override fun areContentsTheSame(oldItem: PodcastHistoryItem, newItem: PodcastHistoryItem): Boolean {
                return oldItem == newItem
            }

            override fun areItemsTheSame(oldItem: PodcastHistoryItem, newItem: PodcastHistoryItem): Boolean {
                return oldItem.guideId == newItem.guideId
            }
        }
    }

    /**
     * When onItemClick is null, the click is still recorded for analytics.
     */
    private fun handleItemClick(item: PodcastHistoryItem,view:View){
        onItemClick?.invoke(item)
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PodcastHistoryViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_podcast_history, parent, false)
        return PodcastHistoryViewHolder(view)
    }

    override fun onBindViewHolder(holder: PodcastHistoryViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item)
        holder.itemView.setOnClickListener {
            handleItemClick(item,it)
        }
    }

    class PodcastHistoryViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        private val ivPlaying: ImageView = view.findViewById(R.id.ivPlaying)
        private val tvTitle: TextView = view.findViewById(R.id.tvTitle)
        private val tvAuthor: TextView = view.findViewById(R.id.tvAuthor)
        private val tvMeta: TextView = view.findViewById(R.id.tvMeta)

        /**
         * Minutes are not wrapped into hours: 125 gives "02:05" and 3725 gives "62:05".
         */
        private fun formatDuration(seconds: Long): String {
            val m = seconds / 60
            val s = seconds % 60
            return String.format("%02d:%02d", m, s)
        }

        fun bind(item: PodcastHistoryItem) {
            if (item.isPlaying) {
                ivPlaying.visibility = View.VISIBLE
                tvTitle.setTextColor(Color.parseColor("#36BBCB"))
            } else {
                ivPlaying.visibility = View.GONE
                tvTitle.setTextColor(Color.parseColor("#333333"))
            }

            tvTitle.text = item.guideName
            tvAuthor.text = item.author ?: ""

            // A null duration gives an empty string, and the duration part is then left out of the
            // meta line.
            val durationStr = item.duration?.let { formatDuration(it.toLong()) } ?: ""
            val dateStr = formatIsoDate(item.updatedAt ?: "")
            // Empty parts are dropped and the rest are joined with two spaces. With both parts
            // present the text is the date, two spaces, then the duration label. With both missing
            // the meta view is cleared.
            val meta = listOfNotNull(
                dateStr.takeIf { it.isNotEmpty() },
                if (durationStr.isNotEmpty()) "时长: $durationStr" else null
            ).joinToString("  ")

            tvMeta.text = meta
        }

        /**
         * Returns an empty string for any input the pattern cannot parse, including an empty
         * string, which is what a null updatedAt becomes.
         */
        fun formatIsoDate(isoDateString: String): String {
            // 1. 定义输入格式
            val inputFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSS'Z'", Locale.US)
            inputFormat.timeZone = TimeZone.getTimeZone("UTC")

            // 2. 解析，无法解析时返回空串
            val date = try {
                // A six-digit fraction is cut to three digits, for example ".123456Z" to ".123Z".
                // The S field is read as milliseconds, so 123456 would otherwise move the time
                // forward by about two minutes.
                inputFormat.parse(isoDateString.replaceFirst(Regex("(\\.\\d{3})\\d{3}Z"), "\$1Z"))
            } catch (e: ParseException) {
                return ""
            }

            // 3. 格式化
            return SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault()).format(date)
        }
    }
}
