/*
 * Binds guideline search results inside a multi-type list. createViewHolder inflates
 * GuidelineItemBinding and stores the parent's context. bindViewHolder casts the item to
 * SearchAllGuideline and fills in the title, language icon, author, publish date, importance tag
 * and matched-text excerpt. It then wires a click on the title area to the guideline listener.
 * Listeners are optional and are set through the setOn methods; with none set, taps are only
 * tracked.
 */
package app.adapter4

import android.content.Context
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import app.binding.GuidelineItemBinding

import app.util4.LogUtil
import app.util4.hide
import app.util4.replaceColors
import app.util4.show
import app.util4.toSpanned

import cn.dorvebex.guideline.android.R
import cn.dorvebex.guideline.model.IMultiType
import cn.dorvebex.guideline.model.SearchAllGuideline
import cn.dorvebex.guideline.model.TextBookMenuIndex
import cn.dorvebex.guideline.view.TagLayoutView

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class GuidelineDelegate : ItemDelegate {
    private var context: Context? = null

    private var textBookMenuListener: ((TextBookMenuIndex, SearchAllGuideline) -> Unit)? = null

    private var tagClickListener: ((View, TagLayoutView.Tag, SearchAllGuideline) -> Unit)? = null

    private var guidelineClickListener: ((SearchAllGuideline) -> Unit)? = null

    private var keywordClickListener: ((SearchAllGuideline, String) -> Unit)? = null

    /**
     * Throws ClassCastException if the holder or the item is of another type.
     */
    override fun bindViewHolder(holder: RecyclerView.ViewHolder, position: Int, guide: IMultiType) {
        val guidelineItem = holder as GuidelineViewHolder
        var guideline = guide as SearchAllGuideline
        val binding = guidelineItem.binding

        // Used only in the paid case: the leading &nbsp; separates the title from the VIP tag
        // appended just before it.
        var guidelineTitle = ("&nbsp;" + guideline.title).replaceColors().toSpanned()
        // Cleared before appending because the holder is recycled; without this, titles from
        // earlier binds would pile up.
        guidelineItem.binding.titleText.setText("")

        if (guideline.payMoney > 0) {
            guidelineItem.binding.titleText.append(GuidelineListAdapter2.VIP_TAG)
            guidelineItem.binding.titleText.append(guidelineTitle)
        } else {
            guidelineItem.binding.titleText.append(guideline.title.replaceColors().toSpanned())
        }
        // translateFileFlg "Y" shows ic_tag_cn. Otherwise, chineseAttachment "Y" hides the icon,
        // and any other value, including null or empty, shows ic_tag_en.
        if (guideline.translateFileFlg == "Y") {
            binding.tagCnEnIcon.show()
            binding.tagCnEnIcon.setImageResource(R.mipmap.ic_tag_cn)
        } else {
            if (!TextUtils.isEmpty(guideline.chineseAttachment) && guideline.chineseAttachment == "Y") {
                binding.tagCnEnIcon.hide()
            } else {
                binding.tagCnEnIcon.show()
                binding.tagCnEnIcon.setImageResource(R.mipmap.ic_tag_en)
            }
        }

        binding.publisherText.setText(guideline.author)
        LogUtil.logDebug("内容", guideline.cmaContentId)
        guidelineItem.binding.guidelineTagText.setText(guideline.publishDate)

        // Only isImportant equal to 1 shows the tag; every other value hides it.
        if (guideline.isImportant == 1) {
            guidelineItem.binding.importantTagText.visibility = View.VISIBLE
        } else {
            guidelineItem.binding.importantTagText.visibility = View.GONE
        }
        //用于展示关键字搜索出来的内容中的关键字相关片段内容
        if (!TextUtils.isEmpty(guideline.guideChunk)) {
            binding.guideChunkText.setVisibility(View.VISIBLE)
            // The excerpt is HTML. Every f08200 in it is swapped for DE5757 before parsing, and a
            // null chunk falls back to empty text.
            binding.guideChunkText.setText(
                Html.fromHtml(
                    guideline.guideChunk?.replace("f08200", "DE5757")
                        ?: "", Html.FROM_HTML_MODE_COMPACT
                )
            )
        } else {
            binding.guideChunkText.setVisibility(View.GONE)
        }

        guidelineItem.binding.titleItemLayout.setOnClickListener {
            // Passes the item itself, already cast to SearchAllGuideline. If no listener is set,
            // the tap is only tracked.
            guidelineClickListener?.invoke(guide)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

    override fun createViewHolder(
        parent: ViewGroup,
        inflater: LayoutInflater
    ): RecyclerView.ViewHolder {
        this.context = parent.context
        val binding = GuidelineItemBinding.inflate(inflater, parent, false)
        return GuidelineViewHolder(binding)
    }

    fun setOnGuidelineClickListener(l: (SearchAllGuideline) -> Unit) {
        this.guidelineClickListener = l
    }

    fun setOnTextBookMenuClickListener(l: (TextBookMenuIndex, SearchAllGuideline) -> Unit) {
        this.textBookMenuListener = l
    }

    fun setOnTagClickListener(l: (View, TagLayoutView.Tag, SearchAllGuideline) -> Unit) {
        this.tagClickListener = l
    }

    fun setOnKeywordClickListener(l: (SearchAllGuideline, String) -> Unit) {
        this.keywordClickListener = l
    }

    class GuidelineViewHolder(val binding: GuidelineItemBinding) : RecyclerView.ViewHolder(binding.root) {

    }
}
