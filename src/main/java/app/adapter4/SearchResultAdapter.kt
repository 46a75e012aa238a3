/*
 * Shows mixed search results in a RecyclerView, where each entry reports its own view type through
 * TypedItem.type(). getItemViewType passes that type to onCreateViewHolder, which inflates an ad
 * row for type 1 and a guideline row for everything else. onBindViewHolder then switches on the
 * holder class and casts the entry to Guideline or Ad. Each construction sets new spans on the VIP
 * and ebook tag objects shared from GuidelineListAdapter2. Row clicks go to ItemClickListener with
 * the position, the view type and the entry.
 */
package app.adapter4

import android.annotation.SuppressLint
import android.content.Context
import android.text.Html
import android.text.Spanned
import android.text.TextUtils
import android.util.SparseBooleanArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import cn.dorvebex.guideline.AppApplication
import cn.dorvebex.guideline.android.R
import cn.dorvebex.guideline.model.Guideline
import cn.dorvebex.guideline.model.TextBookMenuIndex
import cn.dorvebex.guideline.view.TagLayoutView
import cn.dorvebex.vip.bean.Ad

import app.ui.CenteredImageSpan
import app.ui.RoundedLabelSpan

import app.util4.hide
import app.util4.replaceColors
import app.util4.show
import app.util4.toSpanned

/**
 * 全部搜索
 * Class: SearchResultAdapter 
 */
class SearchResultAdapter(context: Context, iSearch: List<TypedItem>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * data is the clicked entry, typed as TypedItem so that guideline rows and ad rows can share
     * one callback.
     */
    interface ItemClickListener {
        fun onItemClick(position: Int, type: Int, data: TypedItem?)
    }

    /**
     * The returned value picks the row layout: 0 gives a guideline row, 1 gives an ad row, and any
     * other value also falls back to a guideline row.
     */
    interface TypedItem {
        fun type(): Int
    }

    private var itemClickListener: ItemClickListener? = null
    private val items: List<TypedItem>
    private val context: Context
    private var guidelineClickListener: ((View?, TagLayoutView.TagItem, Guideline) -> Unit)? = null
    private var chunkClickListener: ((Guideline, String?) -> Unit)? = null
    private var textBookMenuListener: ((TextBookMenuIndex, Guideline?) -> Unit)? = null
    private var showAds = true
    private var checkedStates = SparseBooleanArray()
    private var expandedStates = SparseBooleanArray()

    /**
     * The image span takes its size from the drawable's bounds, so the bounds are set to the
     * drawable's minimum size before the span is built.
     */
    init {
        // 设置VIP标签
        val vipProfession = AppApplication.instance.resources.getDrawable(R.mipmap.ic_flg_vip)
        vipProfession.setBounds(
                0, 0, vipProfession.minimumWidth,
                vipProfession.minimumHeight)
        val vipSpan = CenteredImageSpan(vipProfession)
        // The span covers characters 0 to 3 of VIP_TAG, so VIP_TAG must be at least three
        // characters long, or setSpan throws.
        GuidelineListAdapter2.VIP_TAG.setSpan(vipSpan, 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // 电子书标签
        val ebookTagSpan = GuidelineListAdapter2.EBOOK_TAG
        // The label spans the whole EBOOK_TAG text and uses tagBookColor and white, both resolved
        // from the passed context.
        ebookTagSpan.setSpan(RoundedLabelSpan(
                ContextCompat.getColor(context, R.color.tagBookColor),
                ContextCompat.getColor(context, R.color.white), 0),
                0, ebookTagSpan.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        this.items = iSearch
        this.context = context
    }

    fun setItemClickListener(listener: ItemClickListener) {
        itemClickListener = listener
    }

    fun setGuidelineClickListener(listener: (View?, TagLayoutView.TagItem, Guideline) -> Unit) {
        guidelineClickListener = listener
    }

    fun setTextBookMenuListener(listener: (TextBookMenuIndex, Guideline?) -> Unit) {
        textBookMenuListener = listener
    }

    fun setChunkClickListener(listener: (Guideline, String?) -> Unit) {
        chunkClickListener = listener
    }

    @SuppressLint("NonConstantResourceId")
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Type -1, which getItemViewType returns for an out-of-range position, also lands in the
        // else branch and gets a guideline row.
        when (viewType) {
            B2B_GUIDELINE -> {
                val inflater = context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                val b2bView: View = inflater.inflate(
                    R.layout.layout_search_all_guideline_item, viewGroup, false
                )
                return GuidelineViewHolder(b2bView)
            }
            AD_ITEM_TYPE -> {
                val inflater = context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                val adView: View = inflater.inflate(
                    R.layout.layout_ad_list_item, viewGroup, false
                )
                return AdViewHolder(adView)
            }
            else -> {
                val inflater: LayoutInflater = context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                val item: View = inflater.inflate(
                    R.layout.layout_search_all_guideline_item, viewGroup, false
                )
                return GuidelineViewHolder(item)
            }
        }
    }

    @SuppressLint("NonConstantResourceId", "InflateParams")
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, i: Int) {
        // Binding goes by holder class rather than by viewType, so items[i] must be a Guideline
        // whenever its type() produced a guideline holder, or the cast throws.
        if (viewHolder is GuidelineViewHolder) {
            val g = items[i] as Guideline

            // 替换高亮颜色
            val vipTip = "&nbsp;" + g.title.replace("f08200", "DE5757")
            // The title is built with append and holders are recycled, so it is cleared first;
            // otherwise the previous row's title would stay in front.
            viewHolder.titleView.text = ""
            // Paid titles are shown after VIP_TAG, so the leading &nbsp; keeps a space after the
            // tag. The f08200 highlight is recoloured to DE5757 before parsing.
            val spTitle = Html.fromHtml(vipTip, Html.FROM_HTML_MODE_COMPACT)
            // Only a positive payMoney gets the VIP tag. Free titles skip the &nbsp; prefix and
            // take the replaceColors path instead.
            if (g.payMoney > 0) {
                viewHolder.titleView.append(GuidelineListAdapter2.VIP_TAG)
                viewHolder.titleView.append(spTitle)
            } else {
                viewHolder.titleView.append(g.title.replaceColors().toSpanned())
            }

            // translate_file_flg is checked first, so an entry with both flags set to "Y" shows
            // the CN icon. Only cn_file_flg "Y" alone hides the icon, and every other case shows
            // the EN icon.
            if (g.translate_file_flg == "Y") {
                viewHolder.tagImage.show()
                viewHolder.tagImage
                    .setImageResource(R.mipmap.ic_tag_cn)
            } else if (!TextUtils.isEmpty(g.cn_file_flg) && g.cn_file_flg == "Y") {
                viewHolder.tagImage.hide()
            } else {
                viewHolder.tagImage.show()
                viewHolder.tagImage
                    .setImageResource(R.mipmap.ic_tag_en)
            }
            // 去掉作者中括号内的内容
            if (!TextUtils.isEmpty(g.author) && g.author != "null") {
                viewHolder.publisherView
                    .text = Regex("\\(.*?\\)").replace(g.author, "")
            } else {
                viewHolder.publisherView.text = ""
            }

            // The text is reset before publish_date is appended, for the same recycling reason as
            // the title.
            viewHolder.tagView.text = ""
            viewHolder.tagView.append(g.publish_date)
            if (g.is_important == 1) {
                viewHolder.importantView.visibility = View.VISIBLE
            } else {
                viewHolder.importantView.visibility = View.GONE
            }
            // The snippet is hidden when it is null, empty or the literal "null". Otherwise it
            // gets the same f08200-to-DE5757 recolouring as the title.
            if (TextUtils.isEmpty(g.guide_chunk) || g.guide_chunk == "null") {
                viewHolder.chunkView.visibility = View.GONE
            } else {
                viewHolder.chunkView.visibility = View.VISIBLE
                viewHolder.chunkView.text = Html.fromHtml(
                    g.guide_chunk?.replace("f08200", "DE5757") ?: "", Html.FROM_HTML_MODE_COMPACT)
            }

            // For guideline rows only the title layout takes clicks, while ad rows listen on the
            // whole item view.
            viewHolder.titleLayout
                .setOnClickListener {
                    itemClickListener?.onItemClick(i, getItemViewType(i), g)
                }
        } else if (viewHolder is AdViewHolder) {
            val ad = items[i] as Ad
            viewHolder.titleView.text = ad.title
            viewHolder.descriptionView.text = ad.description
            viewHolder.itemView.setOnClickListener {
                itemClickListener?.onItemClick(i, getItemViewType(i), ad)
            }
        }
    }

    /**
     * An out-of-range position returns -1 instead of throwing.
     */
    override fun getItemViewType(position: Int): Int {
        return if (items.size > position && position >= 0) {
            items[position].type()
        } else {
            -1
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Child views are looked up once per holder and then reused on every bind.
     */
    inner class GuidelineViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(R.id.textTitle)
        val chunkView: TextView = itemView.findViewById(R.id.tvGuideChunk)
        val titleLayout: RelativeLayout = itemView.findViewById(R.id.title_item)
        val publisherView: TextView = itemView.findViewById(R.id.textPublisher)
        val tagView: TextView = itemView.findViewById(R.id.guidelineTag)
        val importantView: TextView = itemView.findViewById(R.id.tvImportantTag)
        val tagImage: ImageView = itemView.findViewById(R.id.ivTagCnEn)

    }

    inner class AdViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(R.id.textAdTitle)
        val descriptionView: TextView = itemView.findViewById(R.id.textAdDes)

    }

    /**
     * These values must match what TypedItem.type() returns for guidelines and for ads.
     */
    companion object {
        private const val B2B_GUIDELINE = 0
        private const val AD_ITEM_TYPE = 1
    }
}
