/*
 * Shows search results as a folder section followed by a file section, each row built from one
 * CloudV2FileBean. The split between sections comes from the last index whose category is
 * "folder", so every row up to it counts as a folder row. Section header text and the "show all"
 * link depend on the totals given through setCounts, not on the list size. Titles are shortened in
 * the middle after the row is laid out, and the results are cached by view width and text.
 * Dividers and rounded backgrounds follow each row's place in its section.
 */
package app.cloud.adapter

import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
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

class CloudSearchAdapter2(dataList: List<CloudV2FileBean>) :
    RecyclerView.Adapter<CloudSearchAdapter2.FileViewHolder>() {

    private var files = dataList
    private var fileClickListener: OnFileClickListener? = null
    private var folderModuleListener: OnFolderModuleListener? = null
    /**
     * Folder and file totals for the whole search. A total of zero hides the headers in that
     * section, and a total above 5 adds a "show all" link on the fifth row of the section.
     */
    private var folderCount = 0
    private var fileCount = 0
    /**
     * Keys are the view width joined to the text with an underscore, such as "320_Report". At most
     * 100 entries are kept before the least recently used one is dropped.
     */
    private val titleCache = LruCache<String, CharSequence>(100)

    fun setOnFileClickListener(listener: OnFileClickListener) {
        fileClickListener = listener
    }

    fun setOnFolderModuleListener(listener: OnFolderModuleListener) {
        folderModuleListener = listener
    }

    /**
     * No change notification is sent here, so rows that are already bound keep their old headers
     * and links until they are bound again.
     */
    fun setCounts(folderCount: Int, fileCount: Int) {
        this.folderCount = folderCount
        this.fileCount = fileCount
    }

    interface OnFileClickListener {
        fun onFileClick(item: CloudV2FileBean)
    }

    interface OnFolderModuleListener {
        fun onShowAll(isFolderModule: Boolean)
    }

    /**
     * Holds the views of one search row, looked up once when the holder is created.
     */
    inner class FileViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val typeView: TextView = itemView.findViewById(R.id.tvFileType)
        val titleView: TextView = itemView.findViewById(R.id.tvTitle)
        val iconView: ImageView = itemView.findViewById(R.id.ivIcon)
        val itemGroup: ConstraintLayout = itemView.findViewById(R.id.itemGroup)
        val wrapLayout: LinearLayout = itemView.findViewById(R.id.llItemWrap)
        private val itemContainer: LinearLayout = itemView.findViewById(R.id.itemView)
        val moreView: TextView = itemView.findViewById(R.id.tvMore)
        val divider: View = itemView.findViewById(R.id.vLine)
    }

    override fun getItemCount(): Int {
        return files.size
    }

    override fun onBindViewHolder(
        holder: FileViewHolder,
        position: Int
    ) {
        val bean = files[position]
        // Posting defers the title until the view has been laid out, because ellipsize needs the
        // real width and a fresh view measures 0 at bind time.
        holder.titleView.post {
            bindTitle(holder, bean)
        }
        // Only "folder" and "pdf" set an icon. Any other category leaves the icon's background
        // unchanged.
        if (bean.category == "folder") {
            holder.iconView.setBackgroundResource(R.mipmap.icon_cloud_v2_folder)
        } else if (bean.category == "pdf") {
            holder.iconView.setBackgroundResource(R.mipmap.ic_cloud_v2_pdf)
        }
        holder.itemGroup.setOnClickListener {
            fileClickListener?.onFileClick(bean)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        bindSectionHeaders(holder, position, bean)
        bindDivider(holder, position)
        bindBackground(holder, position)
    }

    private fun bindTitle(holder: FileViewHolder, bean: CloudV2FileBean) {
        // Removes every ".pdf" in the name, so "a.pdf" is shown as "a".
        val text = bean.fileName.replace(".pdf", "")
        holder.titleView.text = ellipsize(holder.titleView, text)
    }

    // Fits the text into two lines by cutting the middle, keeping the last two characters
    private fun ellipsize(textView: TextView, text: String): CharSequence {
        val cacheKey = "${textView.width}_$text"
        titleCache[cacheKey]?.let {
            return it
        }
        if (text.isEmpty()) return text
        // Text of one or two characters is returned uncached, because the last two characters are
        // always kept and nothing could be cut.
        if (text.length <= 2) return text
        var maxEms = 2

        val textPaint: TextPaint = textView.paint
        val width: Int = textView.width - textView.paddingLeft - textView.paddingRight
        val alignment = Layout.Alignment.ALIGN_NORMAL
        val sp = textView.lineSpacingExtra
        val sm = textView.lineSpacingMultiplier
        val includePad: Boolean = textView.includeFontPadding
        // Lays out the text at the content width with at most two lines, to check whether the
        // whole title fits without cutting.
        val layout = StaticLayout.Builder.obtain(text, 0, text.length, textPaint, width)
            .setAlignment(alignment).setLineSpacing(sp, sm).setIncludePad(includePad)
            .setMaxLines(maxEms).build()
        // The text fits when the last laid-out line ends at or past the text's end. Text cut off
        // by the line limit ends earlier and goes on to be shortened.
        if (layout.lineCount <= maxEms && layout.getLineEnd(layout.lineCount - 1) >= text.length) {
            titleCache.put(cacheKey, text)
            return text
        }

        val ellipsize = "..."
        val ellipsizeWidth = textView.paint.measureText(ellipsize)
        val after = text.takeLast(2)
        val afterWidth = textView.paint.measureText(after)
        // The space left for the leading part on one line. For example, a width of 300 with no
        // padding, a "..." of 20px and a tail of 30px leaves 250.
        val availableWidth =
            textView.width - textView.paddingLeft - textView.paddingRight - ellipsizeWidth -
                afterWidth

        var finalText: String
        if (availableWidth <= 0) {
            // With no room left, only the first character stays, so "Annual" becomes "A...al".
            finalText = text.first() + ellipsize + after
        } else {
            var w = 0.0f
            var over = 0
            // Count the leading characters that still fit before the ellipsis
            while (over < text.length - 2 && w < availableWidth) {
                val next = over + 1
                w += textView.paint.measureText(text, over, next)
                if (w > availableWidth) {
                    break
                }
                over = next
            }
            // At least one leading character is kept, even when the first character alone is wider
            // than the budget.
            finalText = text.take(Math.max(1, over)) + ellipsize + after
        }
        titleCache.put(cacheKey, finalText)
        return finalText
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): FileViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_cloud_v2_search_all, parent, false)
        return FileViewHolder(view)
    }

    private fun bindSectionHeaders(holder: FileViewHolder, position: Int, item: CloudV2FileBean) {
        // The result is -1 when there are no folders, so no position counts as a folder row.
        val lastFolderIndex = files.indexOfLast { it.category == "folder" }
        // The number of folder rows, which is also the index of the first file row. It is 0 when
        // no folder exists.
        val totalFolder = files.indexOfLast { it.category == "folder" }.takeIf { it >= 0 }?.plus(1)?:0
        if (position <= lastFolderIndex) {
            // 文件夹模块
            if (folderCount == 0) {
                holder.typeView.visibility = View.GONE
                holder.moreView.visibility = View.GONE
                return
            }
            if (position == 0) {
                holder.typeView.visibility = View.VISIBLE
                holder.typeView.text = "文件夹"
            } else {
                holder.typeView.visibility = View.GONE
            }
            // Index 4 is the fifth folder row, so the link appears there only when the folder
            // total is above 5.
            if (folderCount > 5 && position == 4) {
                holder.moreView.visibility = View.VISIBLE
                holder.moreView.text = "查看全部 $folderCount 个文件夹"
                holder.moreView.setOnClickListener {
                    folderModuleListener?.onShowAll(true)
                    SensorsDataAutoTrackHelper.trackViewOnClick(it)
                }
            } else {
                holder.moreView.visibility = View.GONE
            }
        } else {
            // 文件模块
            if (fileCount == 0) {
                holder.typeView.visibility = View.GONE
                holder.moreView.visibility = View.GONE
                return
            }
            if (position == totalFolder) {
                holder.typeView.visibility = View.VISIBLE
                holder.typeView.text = "文件"
            } else {
                holder.typeView.visibility = View.GONE
            }
            // The link sits on the fifth file row. For example, with 5 folder rows and a file
            // total of 8, it appears at position 9.
            if (fileCount > 5 && position == totalFolder + 4) {
                holder.moreView.visibility = View.VISIBLE
                holder.moreView.text = "查看全部 $fileCount 个文件"
                holder.moreView.setOnClickListener {
                    folderModuleListener?.onShowAll(false)
                    SensorsDataAutoTrackHelper.trackViewOnClick(it)
                }
            } else {
                holder.moreView.visibility = View.GONE
            }
        }
    }

    /**
     * Draws a separator under every row except the last row of each section and a section that has
     * only one row. A row that carries a "show all" link always shows the separator.
     */
    private fun bindDivider(holder: FileViewHolder, position: Int) {
        val lastFolderIndex = files.indexOfLast { it.category == "folder" }
        val totalFolder = files.indexOfLast { it.category == "folder" }.takeIf { it >= 0 }?.plus(1)?:0
        val totalFile = files.size - totalFolder
        val folderShowMore = folderCount > 5 && totalFolder > 0
        val fileShowMore = fileCount > 5 && totalFile > 0
        val folderEnd = position == lastFolderIndex && lastFolderIndex >= 0
        val fileEnd = position == files.size - 1
        if (folderShowMore && position == 4) {
            holder.divider.visibility = View.VISIBLE
            return
        }
        if (fileShowMore && position == totalFolder + 4) {
            holder.divider.visibility = View.VISIBLE
            return
        }
        // A section with only one row never shows a divider, unless that row is the "show all" row
        // handled above.
        if ((totalFolder == 1 && position <= lastFolderIndex) ||
            (totalFile == 1 && position >= totalFolder)) {
            holder.divider.visibility = View.GONE
            return
        }
        // The last row of a section hides its divider only when that section has no "show all"
        // link.
        if ((folderEnd && !folderShowMore) || (fileEnd && !fileShowMore)) {
            holder.divider.visibility = View.GONE
        } else {
            holder.divider.visibility = View.VISIBLE
        }
    }

    /**
     * Rounds the top of the first row and the bottom of the last row in each section, and gives
     * the rows between them a plain white background. With 3 folders and 4 files, row 0 gets the
     * top corners, row 1 is white, row 2 gets the bottom corners, row 3 gets the top corners, rows
     * 4 and 5 are white and row 6 gets the bottom corners.
     */
    private fun bindBackground(holder: FileViewHolder, position: Int) {
        val lastFolderIndex = files.indexOfLast { it.category == "folder" }
        val totalFolder = files.indexOfLast { it.category == "folder" }.takeIf { it >= 0 }?.plus(1)?:0
        val totalFile = files.size - totalFolder
        if (position <= lastFolderIndex) {
            // A section with a single row gets a background rounded on all corners.
            if (totalFolder == 1) {
                holder.wrapLayout.setBackgroundResource(R.drawable.guideline_fillet_bg)
            } else if(position == 0) {
                holder.wrapLayout.setBackgroundResource(R.drawable.guideline_fillet_bg_top)
            } else if (position == lastFolderIndex) {
                holder.wrapLayout.setBackgroundResource(R.drawable.guideline_fillet_bg_bottom)
            } else {
                holder.wrapLayout.setBackgroundColor(holder.wrapLayout.context.resources.getColor(R.color.white))
            }
        } else {
            if (totalFile == 1) {
                holder.wrapLayout.setBackgroundResource(R.drawable.guideline_fillet_bg)
            } else if (position == totalFolder) {
                holder.wrapLayout.setBackgroundResource(R.drawable.guideline_fillet_bg_top)
            } else if (position == files.size - 1) {
                holder.wrapLayout.setBackgroundResource(R.drawable.guideline_fillet_bg_bottom)
            } else {
                holder.wrapLayout.setBackgroundColor(holder.wrapLayout.context.resources.getColor(R.color.white))
            }
        }
    }
}
