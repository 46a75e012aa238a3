/*
 * Lists local PDF entries with a title, a modification time and a selection checkbox, using the
 * same row layout as the cloud file list. Selection lives in selectedMap keyed by bean and in a
 * running selectedCount. Toggles, clearSelection and selectAll keep both up to date and report the
 * count to SelectionListener. Rows have no item-click handler; toggling the selection area is the
 * only interaction.
 */
package app.cloud.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import cn.dorvebex.guideline.android.R
import cn.dorvebex.guideline.cloud.v2.bean.CloudV2LocalPdfBean

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

import java.text.SimpleDateFormat
import java.util.Locale

class CloudLocalPdfAdapter(
    private var dataList: List<CloudV2LocalPdfBean>
) : RecyclerView.Adapter<CloudLocalPdfAdapter.LocalPdfViewHolder>() {
    private var selectionListener: SelectionListener? = null
    // 记录每个 item 的选中状态（true / false）
    private val selectedMap = HashMap<CloudV2LocalPdfBean, Boolean>()
    /**
     * Changed by one per toggle, set to 0 by clearSelection and to the list size by selectAll.
     */
    private var selectedCount = 0
    private val sizeFormat = SimpleDateFormat("0.0", Locale.getDefault())
    /**
     * One formatter shared by every row, giving year-month-day hour:minute text in the default
     * locale.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
    /**
     * Seeds false for each item so the map has an entry for every bean shown.
     */
    init {
        dataList.forEach { item ->
            selectedMap[item] = false
        }
    }

    interface SelectionListener {
        fun onSelectionChanged(selectedCount: Int)
    }

    private fun notifySelectionChanged() {
        selectionListener?.onSelectionChanged(selectedCount)
    }
    /**
     * Looks up the row's child views once per holder so binding reuses them.
     */
    inner class LocalPdfViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {

        private val tvTitle: TextView = itemView.findViewById(R.id.tvTitle)
        private val tvDate: TextView = itemView.findViewById(R.id.tvDate)
        private val ivIcon: ImageView = itemView.findViewById(R.id.ivIcon)
        private val llSelect: LinearLayout = itemView.findViewById(R.id.llSelect)
        private val cbSelect: CheckBox = itemView.findViewById(R.id.cbSelect)
        private val itemGroup: ConstraintLayout = itemView.findViewById(R.id.itemGroup)
        private val item_view: LinearLayout = itemView.findViewById(R.id.itemView)


        fun getCheckBox(): CheckBox {
            return cbSelect
        }
        fun getItemView(): LinearLayout {
            return item_view
        }

        fun getIcon(): ImageView {
            return ivIcon
        }

        fun getSelectLayout(): LinearLayout {
            return llSelect
        }

        fun getDateView(): TextView {
            return tvDate
        }

        fun getTitleView(): TextView {
            return tvTitle
        }
    }

    /**
     * Inflates the same row layout as CloudFileAdapter, so the same view IDs are found here.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LocalPdfViewHolder {
        val view = LayoutInflater
            .from(parent.context)
            .inflate(R.layout.item_cloud_v2_file, parent, false)
        return LocalPdfViewHolder(view)
    }

    override fun onBindViewHolder(holder: LocalPdfViewHolder, position: Int) {

        val item = dataList[position]

        // 标题去掉 .pdf 后缀
        holder.getTitleView().text = item.name.replace(".pdf", "")

        // Every row shows the PDF icon, since this list holds only local PDF entries.
        holder.getDateView().text = dateFormat.format(item.modifiedTime)

        // 图标和背景
        holder.getIcon().setBackgroundResource(R.mipmap.ic_cloud_v2_pdf)

        // 恢复 CheckBox 的选中状态（避免复用问题）
        holder.getCheckBox().isChecked = selectedMap[item] ?: false

        // 点击 llSelect 区域切换 checkbox 状态
        holder.getSelectLayout().setOnClickListener {
            // The shown checkbox state is flipped and then written to selectedMap, so the map
            // matches the screen.
            holder.getCheckBox().isChecked = !holder.getCheckBox().isChecked
            // 更新记录的状态
            selectedMap[item] = holder.getCheckBox().isChecked
            if(holder.getCheckBox().isChecked){
                ++selectedCount;
            } else {
                --selectedCount;
            }
            notifySelectionChanged();
            SensorsDataAutoTrackHelper.trackViewOnClick(it);
        }


        // The divider is hidden only on the last row, and set in both branches because holders are
        // reused.
        if (position == dataList.size - 1) {
            holder.getItemView().findViewById<View>(R.id.vLine).visibility = View.GONE
        } else {
            holder.getItemView().findViewById<View>(R.id.vLine).visibility = View.VISIBLE
        }
        // 按位置设置圆角背景
        if (dataList.size == 1) {
            // One row is rounded all round; with more rows, the first gets top corners, the last
            // gets bottom corners and the rest are white.
            holder.getItemView().findViewById<View>(R.id.itemView).setBackgroundResource(R.drawable.guideline_fillet_bg)
        } else if (dataList.size > 1) {
            if (position == 0) {
                holder.getItemView().findViewById<View>(R.id.itemView).setBackgroundResource(R.drawable.guideline_fillet_bg_top)
            } else if (position == dataList.size - 1) {
                holder.getItemView().findViewById<View>(R.id.itemView).setBackgroundResource(R.drawable.guideline_fillet_bg_bottom)
            } else {
                holder.getItemView().findViewById<View>(R.id.itemView).setBackgroundResource(R.color.white)
            }
        }
    }

    /**
     * 清空选中项
     */
    fun clearSelection() {
        // Iterates the map's keys rather than dataList, and only changes values, so the map keeps
        // its entries.
        selectedMap.keys.forEach { item ->
            selectedMap[item] = false
        }
        // The count is reset directly, then all rows rebind so every checkbox shows unchecked.
        selectedCount = 0
        notifyDataSetChanged()
        notifySelectionChanged()
    }

    /**
     * 获取所有选中的item列表
     */
    fun getSelectedItems(): List<CloudV2LocalPdfBean> {
        // Selected beans are returned in list order.
        return dataList.filter { selectedMap[it] == true }
    }

    /**
     * 设置选中状态变化监听器
     */
    fun setOnSelectionChangedListener(listener: SelectionListener) {
        this.selectionListener = listener
    }
    /**
     * 全选
     */
    fun selectAll() {
        // Marks every bean true and sets the count straight to the list size; with 5 items, the
        // count becomes 5 even if 2 were already selected.
        dataList.forEach { item ->
            selectedMap[item] = true
        }
        selectedCount = dataList.size
        notifyDataSetChanged()
        notifySelectionChanged();
    }
    override fun getItemCount(): Int = dataList.size
}
