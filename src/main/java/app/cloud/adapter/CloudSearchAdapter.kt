/*
 * Shows cloud search results as tappable rows with a category icon and a title shortened to fit
 * two lines, with no selection state. Binding is split into bindTitle, posted so it runs after
 * layout when the title width is known, and bindDividers, which sets the divider and then calls
 * bindBackground to round corners by position. Taps go to a single ItemClickListener. Shortened
 * titles are cached per width and text, so rebinding a row at the same width skips measuring.
 */
package app.cloud.adapter

import android.text.Layout
import android.text.StaticLayout
import android.util.LruCache
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import cn.dorvebex.guideline.android.R
import cn.dorvebex.guideline.cloud.v2.bean.CloudV2FileBean

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper


class CloudSearchAdapter(
    private var dataList: List<CloudV2FileBean>
) : RecyclerView.Adapter<CloudSearchAdapter.SearchViewHolder>() {
    /**
     * Only one listener is held; it is read when each tap happens.
     */
    private var itemClickListener: ItemClickListener? = null
    interface ItemClickListener {
        fun onItemClick(item: CloudV2FileBean)
    }
    /**
     * Caches the row's child views once per holder.
     */
    inner class SearchViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {

        private val tvTitle: TextView = itemView.findViewById(R.id.tvTitle)
        private val ivIcon: ImageView = itemView.findViewById(R.id.ivIcon)
        private val itemGroup: ConstraintLayout = itemView.findViewById(R.id.itemGroup)
        private val item_view: LinearLayout = itemView.findViewById(R.id.itemView)


        fun getItemGroup(): ConstraintLayout {
            return itemGroup
        }
        fun getItemView(): LinearLayout {
            return item_view
        }

        fun getIcon(): ImageView {
            return ivIcon
        }



        fun getTitleView(): TextView {
            return tvTitle
        }
    }

    /**
     * Uses the search row layout, item_cloud_v2_search, rather than the file row layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchViewHolder {
        val view = LayoutInflater
            .from(parent.context)
            .inflate(R.layout.item_cloud_v2_search, parent, false)
        return SearchViewHolder(view)
    }
    // 优化截断方法（核心：预计算截断结果，避免重复测量）
    private val textCache = LruCache<String, CharSequence>(100)
    /**
     * If the text does not fit two lines, returns a measured head, "..." and the tail from
     * text.takeLast(2). Results go into textCache, which keeps at most 100 entries.
     */
    private fun ellipsizeTitle(textView: TextView, originalText: String): CharSequence {
        // 生成缓存键：带上当前宽度，确保宽度变化后重新截断
        val cacheKey = "${textView.width}_${originalText}"

        // A cache hit returns before any layout or measuring work.
        textCache.get(cacheKey)?.let {
            return it
        }

        // Texts of at most two characters come back unchanged and uncached, since the kept tail
        // would already be the whole text.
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

        // Stays the full text when two lines are enough, and that value is what gets cached.
        var truncatedText = text
        // 情况1：文本超过2行
        if (tempLayout.lineCount > 2 || tempLayout.getLineEnd(tempLayout.lineCount - 1) < text.length) {
            // 1. 计算后缀字符宽度（RemainingText + "..."）
            val ellipsisWidth = textView.paint.measureText("...")
            // The tail kept after "..." is always the last two characters.
            val remainingText = text.takeLast(2)
            val remainingTextWidth = textView.paint.measureText(remainingText)
            // For example, width 400 with padding 10 on each side, "..." at 24 and a tail at 36
            // leaves 320 pixels for the head on one line.
            val availableWidth = textView.width - textView.paddingLeft - textView.paddingRight - ellipsisWidth - remainingTextWidth
            // Sum of the widths of head characters taken so far.
            var truncatedPart = 0f
            // 2. 计算第一行可容纳的字符数（从后缀向前扣除）
            if (availableWidth <= 0) {
                // When nothing is left beside the suffix, the head comes from text.first() without
                // measuring.
                val firstLinePart = text.first()
                // The result is the first character, then "...", then the tail.
                truncatedText = "$firstLinePart...$remainingText"
            } else {
                // 截取第一行部分（确保不超过可用宽度）
                var characters = 0
                // The head may use every character except the two kept for the tail.
                val maxCharPart = maxOf(text.length - 2, 0);
                for (i in 0 until maxCharPart) {
                    // Characters are measured one at a time and added, without spacing between
                    // neighbours.
                    truncatedPart += textView.paint.measureText(text, i, i + 1)
                    // With 320 pixels and characters 20 wide, 16 fit exactly; the 17th makes 340
                    // and the loop stops.
                    if (truncatedPart <= availableWidth) {
                        characters += 1
                    } else {
                        break;
                    }
                }
                // Keeps at least one character even if the first one is wider than availableWidth.
                val firstLinePart = text.take(Math.max(1, characters))
                // 组合结果：第一行前半部分 + "..." + 剩余文本
                truncatedText = "$firstLinePart...$remainingText"
            }
        }
        // 缓存结果
        textCache.put(cacheKey, truncatedText)
        // The result is returned after being stored under its width-and-text key.
        return truncatedText
    }
    private fun bindTitle(holder: SearchViewHolder,item: CloudV2FileBean) {

        // Every ".pdf" occurrence is removed from the name before it is shortened.
        holder.getTitleView().text = ellipsizeTitle(holder.getTitleView(), item.fileName.replace(".pdf", ""))

    }
    /**
     * Also applies the background, so one call sets both the divider and the corner shape for the
     * position.
     */
    private fun bindDividers(holder: SearchViewHolder, position: Int) {
        // Only the last row hides its divider; both states are set because holders are reused.
        if (position == dataList.size - 1) {
            holder.getItemView().findViewById<View>(R.id.vLine).visibility = View.GONE
        } else {
            holder.getItemView().findViewById<View>(R.id.vLine).visibility = View.VISIBLE
        }
        bindBackground(holder, position);
    }
    private fun bindBackground(holder: SearchViewHolder, position: Int) {
        // An empty list matches neither branch, but it also binds no rows.
        when {
            dataList.size == 1 -> {
                holder.getItemView().findViewById<View>(R.id.itemView)
                    .setBackgroundResource(R.drawable.guideline_fillet_bg)
            }
            dataList.size > 1 -> {
                // With two or more rows, position 0 and the last position never coincide, so each
                // row matches exactly one branch.
                when (position) {
                    0 -> {
                        holder.getItemView().findViewById<View>(R.id.itemView)
                            .setBackgroundResource(R.drawable.guideline_fillet_bg_top)
                    }
                    dataList.size - 1 -> {
                        holder.getItemView().findViewById<View>(R.id.itemView)
                            .setBackgroundResource(R.drawable.guideline_fillet_bg_bottom)
                    }
                    else -> {
                        // 中间项使用白色背景
                        val backgroundColor = holder.getItemView().context.resources.getColor(R.color.white)
                        // Middle rows get the white color from resources as a plain background
                        // color, with no rounded drawable.
                        holder.getItemView().findViewById<View>(R.id.itemView)
                            .setBackgroundColor(backgroundColor)
                    }
                }
            }
        }
    }
    override fun onBindViewHolder(holder: SearchViewHolder, position: Int) {

        // The bean is captured by the posted title task and the click listener.
        val item = dataList[position]

        // 在布局完成后精确省略
        holder.getTitleView().post {
            // Posted so the title's width is set by the time ellipsizeTitle measures it.
            bindTitle(holder, item);
        }

        // 图标和背景
        if(item.category == "folder"){
            // Categories other than "folder" and "pdf" leave the icon's background as it was.
            holder.getIcon().setBackgroundResource(R.mipmap.icon_cloud_v2_folder)
        } else if(item.category == "pdf"){
            holder.getIcon().setBackgroundResource(R.mipmap.ic_cloud_v2_pdf)
        }

        // 点击事件
        holder.getItemGroup().setOnClickListener {
            // The tapped bean is passed to the listener, if one has been set.
            itemClickListener?.onItemClick(item)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        // Runs on every bind, so a reused holder gets the divider and background for its new
        // position.
        bindDividers(holder, position);
    }

    /**
     * 设置item点击监听器
     */
    fun setOnItemClickListener(listener: ItemClickListener) {
        // Setting another listener replaces this one.
        this.itemClickListener = listener
    }

    override fun getItemCount(): Int = dataList.size
}
