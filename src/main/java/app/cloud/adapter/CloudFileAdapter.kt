/*
 * Binds a mutable list of cloud file entries into rows. Each row has a title shortened to fit two
 * lines, a formatted update time, a category icon, a selection checkbox and a rounded background
 * chosen by position. Selection is kept outside the views, in selectedMap keyed by bean and in a
 * running selectedCount. Each checkbox toggle updates both and reports the count through
 * SelectionListener, while row taps go to ItemClickListener. setData replaces the list and resets
 * all selection through clearSelection, which rebinds every row. Titles are shortened in a task
 * posted after layout, so the view width is known.
 */
package app.cloud.adapter

import android.text.Layout
import android.text.StaticLayout
import android.util.LruCache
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
import cn.dorvebex.guideline.cloud.v2.bean.CloudV2FileBean

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

import app.util2.DateUtils


class CloudFileAdapter(
    private var dataList: MutableList<CloudV2FileBean>
) : RecyclerView.Adapter<CloudFileAdapter.FileViewHolder>() {
    private var itemClickListener: ItemClickListener? = null
    private var selectionListener: SelectionListener? = null
    /**
     * When true, every non-system row hides its selection area; setMoveMode changes this and
     * rebinds all rows.
     */
    private var moveMode: Boolean = false
    // 记录每个 item 的选中状态（true / false）
    private val selectedMap = HashMap<CloudV2FileBean, Boolean>()
    /**
     * Kept by adding or subtracting one per checkbox toggle rather than recounted from
     * selectedMap; clearSelection, and setData through it, reset it to 0.
     */
    private var selectedCount = 0
    /**
     * Seeds an explicit false for each initial bean; because selectedMap is a HashMap, beans that
     * compare equal share one entry and one selection state.
     */
    init {
        dataList.forEach { item ->
            selectedMap[item] = false
        }
    }
    interface ItemClickListener {
        fun onItemClick(item: CloudV2FileBean)
    }

    interface SelectionListener {
        fun onSelectionChanged(selectedCount: Int)
    }

    /**
     * Sends only the current count; a listener that needs the items themselves calls
     * getSelectedItems.
     */
    private fun notifySelectionChanged() {
        selectionListener?.onSelectionChanged(selectedCount)
    }
    /**
     * Looks up each child view once when the holder is created and exposes them through getters,
     * so binding reuses these references.
     */
    inner class FileViewHolder(itemView: View) :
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
        fun getItemGroup(): ConstraintLayout {
            return itemGroup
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
     * Inflated without attaching to parent, since RecyclerView attaches the row view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FileViewHolder {
        val view = LayoutInflater
            .from(parent.context)
            .inflate(R.layout.item_cloud_v2_file, parent, false)
        return FileViewHolder(view)
    }
    /**
     * Holds up to 100 shortened titles and evicts the least recently used one when full.
     */
    private val textCache = LruCache<String, CharSequence>(100)
// 优化截断方法（核心：预计算截断结果，避免重复测量）
    private fun ellipsizeTitle(textView: TextView, originalText: String): CharSequence {
        // The key includes the current width, so the same text at a new width is shortened again;
        // width 600 and text "Report" give the key "600_Report".
        val cacheKey = "${textView.width}_${originalText}"
        textCache.get(cacheKey)?.let {
            return it
        }

        // Texts of one or two characters are returned unchanged and never cached, since the
        // two-character tail kept below would be the whole text.
        if (originalText.isEmpty() || originalText.length <= 2) return originalText
        val text = originalText
        // 按最多两行排版，判断文本是否放得下
        val tempLayout = StaticLayout.Builder.obtain(
            text, 0, text.length, textView.paint, textView.width - textView.paddingLeft - textView.paddingRight
        ).setAlignment(Layout.Alignment.ALIGN_NORMAL)
            .setLineSpacing(textView.lineSpacingExtra, textView.lineSpacingMultiplier)
            .setIncludePad(textView.includeFontPadding)
            .setMaxLines(2)
            .build()

        // Starts as the full text, so a title that fits in two lines is cached and returned as is.
        var truncatedText = text
        // 情况1：文本超过2行
        if (tempLayout.lineCount > 2 || tempLayout.getLineEnd(tempLayout.lineCount - 1) < text.length) {
            // 1. 计算后缀字符宽度（RemainingText + "..."）
            val ellipsisWidth = textView.paint.measureText("...")
            // The last two characters are always kept after the ellipsis, so the end of the name
            // stays visible.
            val remainingText = text.takeLast(2)
            val remainingTextWidth = textView.paint.measureText(remainingText)
            // The head gets one line's content width minus "..." and the tail; for example, width
            // 600 with padding 20 on each side, "..." at 30 and a tail at 40 leaves 490 pixels.
            val availableWidth = textView.width - textView.paddingLeft - textView.paddingRight - ellipsisWidth - remainingTextWidth
            // Running sum of the measured widths of head characters taken so far.
            var truncatedPart = 0f
            // 2. 计算第一行可容纳的字符数（从后缀向前扣除）
            if (availableWidth <= 0) {
                // When "..." and the tail already fill the width, the head comes from text.first()
                // without measuring.
                val firstLinePart = text.first()
                // The result is one character, then "...", then the two-character tail.
                truncatedText = "$firstLinePart...$remainingText"
            } else {
                // 截取第一行部分（确保不超过可用宽度）
                var characters = 0
                // Stops two characters before the end, so the head never reaches into the kept
                // tail.
                val maxCharPart = maxOf(text.length - 2, 0);
                for (i in 0 until maxCharPart) {
                    // Each character is measured alone and the widths are added up, so spacing
                    // between neighbouring characters is not counted.
                    truncatedPart += textView.paint.measureText(text, i, i + 1)
                    // With 490 pixels available and characters 30 wide, 16 characters fit (480);
                    // the 17th brings the sum to 510 and ends the loop.
                    if (truncatedPart <= availableWidth) {
                        characters += 1
                    } else {
                        break;
                    }
                }
                // At least one character is kept, even when the first one alone is wider than
                // availableWidth.
                val firstLinePart = text.take(Math.max(1, characters))
                // 组合结果：第一行前半部分 + "..." + 剩余文本
                truncatedText = "$firstLinePart...$remainingText"
            }
        }
        // 缓存结果
        textCache.put(cacheKey, truncatedText)
        // Every result that reaches this point, shortened or not, has been stored under its
        // width-and-text key.
        return truncatedText
    }

    override fun onBindViewHolder(holder: FileViewHolder, position: Int) {

        // The bean is captured by the posted task and the click listeners below, so they act on
        // this row's item.
        val item = dataList[position]

        // 在布局完成后精确省略
        holder.getTitleView().post {
            // Runs after layout so textView.width is set; replace removes every ".pdf" in the
            // name, not only a trailing one.
            holder.getTitleView().text = ellipsizeTitle(holder.getTitleView(), item.fileName.replace(".pdf", ""))
        }

        // updatedAt is converted with toInt() and passed to DateUtils.formatSeconds as seconds.
        holder.getDateView().text = DateUtils.formatSeconds(
            item.updatedAt.toInt(),
            "yyyy-MM-dd HH:mm"
        )

        // 图标和背景
        if(item.category == "folder"){
            // Categories other than "folder" and "pdf" leave the icon's background as it was.
            holder.getIcon().setBackgroundResource(R.mipmap.icon_cloud_v2_folder)
        } else if(item.category == "pdf"){
            holder.getIcon().setBackgroundResource(R.mipmap.ic_cloud_v2_pdf)
        }
        // System folders never show the selection area, whether or not move mode is on.
        if(item.isSystemFolder == 1){
            holder.getSelectLayout().visibility = View.GONE
        } else {
            holder.getSelectLayout().visibility = if (moveMode) View.GONE else View.VISIBLE
        }
        // 点击事件
        holder.getItemGroup().setOnClickListener {
            // The listener is read when the tap happens, so one set after binding still receives
            // it.
            itemClickListener?.onItemClick(item)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        // 恢复 CheckBox 的选中状态（避免复用问题）
        holder.getCheckBox().isChecked = selectedMap[item] ?: false

        // 点击 llSelect 区域切换 checkbox 状态
        holder.getSelectLayout().setOnClickListener {
            // Flips the checkbox's shown state and then records that state in selectedMap, so the
            // map follows what is on screen.
            holder.getCheckBox().isChecked = !holder.getCheckBox().isChecked
            // 更新记录的状态
            selectedMap[item] = holder.getCheckBox().isChecked
            if(holder.getCheckBox().isChecked){
                // The count moves by exactly one per toggle, in step with the checkbox.
                ++selectedCount;
            } else {
                --selectedCount;
            }
            notifySelectionChanged()
            SensorsDataAutoTrackHelper.trackViewOnClick(it);
        }

        // The last row hides its divider and every other row shows it; both branches are needed
        // because holders are reused across positions.
        if (position == dataList.size - 1) {
            holder.getItemView().findViewById<View>(R.id.vLine).visibility = View.GONE
        } else {
            holder.getItemView().findViewById<View>(R.id.vLine).visibility = View.VISIBLE
        }
        // 按位置设置圆角背景
        if (dataList.size == 1) {
            // A single row is rounded on all corners; with more rows, the first is rounded on top,
            // the last on the bottom and the middle rows are plain white.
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
     * 对外暴露更新数据的方法
     */
    fun setData(newDataList: MutableList<CloudV2FileBean>) {
        // The given list itself is kept, so later changes made through the caller's reference show
        // up in the adapter.
        dataList = newDataList
        // Entries for the old beans are dropped before clearSelection seeds false for the new
        // ones.
        selectedMap.clear()
        clearSelection()
    }
    /**
     * 清空选中项
     */
    fun clearSelection() {
        // Marks every current bean false, resets the count, rebinds all rows so the checkboxes
        // uncheck, and then reports 0.
        dataList.forEach { item ->
            selectedMap[item] = false
        }
        selectedCount = 0
        notifyDataSetChanged()
        notifySelectionChanged()
    }
    /**
     * 获取数据列表
     */
    fun getDataList(): MutableList<CloudV2FileBean> = dataList;

    /**
     * 获取所有选中的item列表
     */
    fun getSelectedItems(): List<CloudV2FileBean> {
        // Selected beans are returned in list order.
        return dataList.filter { selectedMap[it] == true }
    }

    /**
     * 获取选中项的RecyclerView位置
     */
    fun getSelectedPositions(): List<Int> {
        // Indices are positions in the current dataList, in ascending order.
        return dataList.mapIndexedNotNull { index, item ->
            if (selectedMap[item] == true) index else null
        }
    }

    /**
     * 设置移动文件夹或文件的模式
     */
    fun setMoveMode(enabled: Boolean) {
        // Only the flag changes; selection state is kept, and a full rebind applies the new
        // visibility.
        moveMode = enabled
        notifyDataSetChanged()
    }

    /**
     * 设置item点击监听器
     */
    fun setOnItemClickListener(listener: ItemClickListener) {
        // Only one listener is held; setting another replaces it.
        this.itemClickListener = listener
    }

    /**
     * 设置选中状态变化监听器
     */
    fun setOnSelectionChangedListener(listener: SelectionListener) {
        // Only one listener is held; setting another replaces it.
        this.selectionListener = listener
    }

    override fun getItemCount(): Int = dataList.size
}
