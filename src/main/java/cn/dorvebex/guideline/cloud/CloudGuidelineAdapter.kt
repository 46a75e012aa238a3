/*
 * Shows a fixed list of cloud guideline entries in a RecyclerView. Each row has a PDF icon, the
 * file name and a line that joins the file size with the publish date. onCreateViewHolder inflates
 * a row and keeps its three views in CloudViewHolder. onBindViewHolder fills those views and
 * attaches click and long-click handlers that pass the bound position to whatever listeners were
 * registered through the two setters. Both listeners are optional: with none set, clicks are still
 * reported to the analytics helper, and long clicks return false.
 */
package cn.dorvebex.guideline.cloud

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util4.DateFormatUtil
import cn.dorvebex.guideline.android.R
import cn.dorvebex.guideline.model.CloudGuideline
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

/**
 * 指南云盘指南列表
 */
class CloudGuidelineAdapter(
    private val clouds: List<CloudGuideline>
) : RecyclerView.Adapter<CloudGuidelineAdapter.CloudViewHolder>() {

    /**
     * Null until setItemClickListener is called; until then a click only reaches the analytics
     * tracking in handleItemClick.
     */
    private var itemClickListener: ItemClickListener? = null
    private var longClickListener: ItemLongClickListener? = null

    @SensorsDataInstrumented
    private fun handleItemClick(position: Int, v: View) {
        itemClickListener?.onItemClick(position)

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Returns false when no long-click listener is set, so the press is not consumed and the
     * view's default handling applies.
     */
    private fun handleItemLongClick(position: Int, v: View): Boolean =
        longClickListener?.onItemLongClick(position) ?: false

    override fun getItemCount(): Int = clouds.size

    override fun onBindViewHolder(holder: CloudViewHolder, position: Int) {
        val guideline = clouds[position]
        holder.icon.setImageResource(R.mipmap.ic_cloud_pdf_normal)
        holder.title.text = guideline.fileName
        val size = guideline.fileSize
        // publishDate 以秒为单位，缺失时使用当前时间
        val time = (guideline.publishDate?.toLong()
            ?.times(1000.toLong()) ?: System.currentTimeMillis())
        // Size and date are separated by three spaces, and %s inserts the size through its string
        // form unchanged, with no unit conversion.
        val info = String.format("%s   %s", size, DateFormatUtil.formatDate(time,"yyyy-MM-dd"))
        holder.info.text = info

        holder.itemView.apply {

            // The handler captures the position passed to this bind call, not a position looked up
            // at click time.
            setOnClickListener {
                handleItemClick(position, it)
            }
            setOnLongClickListener {
                handleItemLongClick(position, it)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CloudViewHolder {
        val layoutInflater = parent.context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val rootView = layoutInflater.inflate(R.layout.item_cloud_guideline, parent, false)
        return CloudViewHolder(rootView)
    }

    class CloudViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val icon: ImageView = itemView.findViewById(R.id.imageIcon)
        val title: TextView = itemView.findViewById(R.id.title)
        val info: TextView = itemView.findViewById(R.id.info)
    }

    interface ItemClickListener {
        fun onItemClick(position: Int)
    }

    interface ItemLongClickListener {
        fun onItemLongClick(position: Int): Boolean
    }

    fun setItemClickListener(listener: ItemClickListener) {
        itemClickListener = listener
    }

    fun setLongClickListener(listener: ItemLongClickListener) {
        longClickListener = listener
    }
}
