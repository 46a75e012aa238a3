/*
 * Shows a mixed recommendation feed in a RecyclerView: section titles, guidelines, promotion links
 * and marketing ads. Each item's type field picks the holder and layout, and binding casts the
 * item to the model that type implies. Taps are passed to an optional OnItemActionListener. A
 * guideline title is shown grey when it appears in a read history, which is loaded from the local
 * store at construction and can be extended through addRecommend. Guideline rows build one tag
 * line from a shared VIP image span, per-row label spans and the publish date, and show medal
 * icons for ranks 0–2 and numbers for ranks 3–99.
 */
package app.guideline.recommend

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.ui.CenteredImageSpan
import app.ui.RoundedLabelSpan
import app.result.ContentLink
import app.result.MarketingAd
import app.glide2.Glides
import app.analytics.AnalyticsEvents
import app.storage.GuidelineOfflineDb
import app.storage.LocalDataStore
import cn.dorvebex.guideline.AppApplication
import cn.dorvebex.guideline.android.R
import cn.dorvebex.guideline.model.Guideline
import cn.dorvebex.guideline.model.GuidelineWrap
import cn.dorvebex.guideline.model.RecomendHis

/**
 * datas is read on every count, type lookup and bind, and the adapter is never notified here, so
 * the caller must call the usual notify methods after changing the list it passed in.
 */
internal class GuidelineAdapter internal constructor(private val context: Context, private val datas: List<GuidelineItem>, private val sdcardDAO: GuidelineOfflineDb?, private val appDAO: LocalDataStore) : RecyclerView.Adapter<GuidelineAdapter.BaseViewHolder>() {
    private var listener: OnItemActionListener? = null
    /**
     * Read history that decides the grey title colour. It is filled in init from appDAO and
     * appended to by addRecommend, and it is only ever scanned in full, so each isRecommended call
     * is linear in its size.
     */
    private val history = ArrayList<RecomendHis>()
    /**
     * Translated guidelines (sub_type 1) are matched on guideline_id and every other sub_type on
     * guideline_sub_id. Both cases also need the history's itemType to equal sub_type as a string,
     * so a guideline with id 7 and sub_type 2 matches only an entry with itemId 7 and itemType
     * "2".
     */
    private fun isRecommended(guide: Guideline): Boolean {
        for (his in history) {
            if (guide.sub_type == 1) {
                if (guide.guideline_id == his.itemId && guide.sub_type.toString() == his.itemType) return true
            } else {
                if (guide.guideline_sub_id == his.itemId && guide.sub_type.toString() == his.itemType) return true
            }
        }
        return false
    }

    override fun getItemCount(): Int {
        return datas.size
    }

    /**
     * Returns -1 for a position outside the list instead of throwing, so onCreateViewHolder sends
     * it to its fallback branch.
     */
    override fun getItemViewType(position: Int): Int {
        return if (datas.size > position && position >= 0) {
            datas[position].type
        } else -1
    }

    /**
     * Records the guideline only in the in-memory history and does not rebind any row. Call it
     * when a row is opened so the grey colour that the click listener sets also survives a later
     * rebind.
     */
    fun addRecommend(guide: Guideline) {
        val his = RecomendHis(appDAO, guide.guideline_id, guide.sub_type, guide.guideline_sub_id)
        history.add(his)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        return when (viewType) {
            // All three title types share one layout; the type is read again at bind time from the
            // item's recommendType.
            TYPE_TITLE_NEW, TYPE_TITLE_REALTIME, TYPE_TITLE_MIX -> TitleViewHolder(inflater.inflate(R.layout.layout_recommend_title, parent, false))
            TYPE_PROMOTION -> PromotionViewHolder(inflater.inflate(R.layout.layout_recommend_promotion, parent, false))
            // Marketing ads reuse the promotion layout, which is why both holders look up the same
            // view ids.
            TYPE_EMARKETING -> EMarketingViewHolder(inflater.inflate(R.layout.layout_recommend_promotion, parent, false))
            TYPE_GUIDELINE -> GuidelineViewHolder(inflater.inflate(R.layout.layout_recommend_guideline, parent, false))
            else -> TitleViewHolder(inflater.inflate(R.layout.layout_recommend_guideline, parent, false))
        }
    }

    /**
     * Each branch casts datas[position] to the model that matches the holder. An item whose type
     * field does not agree with its class fails with a ClassCastException here.
     */
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        if (holder is TitleViewHolder) {
            val item = datas[position] as ItemTitle
            holder.titleView.text = item.title
            when (item.recommendType) {
                // All three title kinds currently show the same label; only the recommendType
                // passed to the listener tells them apart.
                TYPE_TITLE_NEW -> holder.opView.text = "其他科室 >"
                TYPE_TITLE_REALTIME -> holder.opView.text = "其他科室 >"
                TYPE_TITLE_MIX -> holder.opView.text = "其他科室 >"
            }
            holder.opView.setOnClickListener(View.OnClickListener { listener?.onPromotionTitleClick(item.recommendType) })
        } else if (holder is GuidelineViewHolder) {
            val gw = datas[position] as GuidelineWrap
            val g = gw.guideline
            val vh = holder
            vh.titleView.text = g.guideTitle
            if (isRecommended(g)) {
                vh.titleView.setTextColor(ContextCompat.getColor(context, R.color.col_text_aux))
            } else {
                vh.titleView.setTextColor(ContextCompat.getColor(context, R.color.col_text_title))
            }
            vh.authorView.text = g.author
            // Cleared first because holders are recycled and every later step appends to this
            // view.
            vh.tagView.text = ""

            //vip标识
            if (g.payMoney > 0) {
                // vipTag is the companion's shared SpannableString, and its image span is set up
                // in init.
                vh.tagView.append(vipTag)
            }
            vh.tagView.append(" ")

            //解读和翻译标识
            if (g.sub_type == 2) {
                val journalTag = SpannableString("解读")
                val imgJournalTag1 = context.resources.getDrawable(R.mipmap.ic_flg_jiedu)
                imgJournalTag1.setBounds(0, 0, imgJournalTag1.minimumWidth, imgJournalTag1.minimumHeight)
                journalTag.setSpan(CenteredImageSpan(imgJournalTag1), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                vh.tagView.append(journalTag)
                vh.tagView.append(" · ")
            } else if (g.sub_type == 3) {
                val journalTag = SpannableString("翻译")
                val imgJournalTag1 = context.resources.getDrawable(R.mipmap.ic_flg_fanyi)
                imgJournalTag1.setBounds(0, 0, imgJournalTag1.minimumWidth, imgJournalTag1.minimumHeight)
                journalTag.setSpan(CenteredImageSpan(imgJournalTag1), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                vh.tagView.append(journalTag)
                vh.tagView.append(" · ")
            } else {
                // With no journal label, a paid row still needs a separator before the date; the
                // VIP icon and space appended above come first.
                if (g.payMoney > 0) {
                    vh.tagView.append("· ")
                }
            }

            //发布时间
            if (!TextUtils.isEmpty(g.publish_date)) {
                vh.tagView.append(g.publish_date)
            }

            //显示序号
            val rank = gw.rank
            // Ranks are zero-based and shown plus one. This first pass is mostly overridden by the
            // block that follows, which decides the final visibility.
            if (rank >= 0) {
                vh.rankView.visibility = View.VISIBLE
                vh.rankView.text = (gw.rank + 1).toString()
            } else {
                vh.rankView.visibility = View.GONE
            }
            // Shown by default and hidden again by the else branch. That branch catches both
            // negative ranks and ranks of 100 or more: rank -1 and rank 150 both hide the whole
            // rank area.
            vh.rankLayout.visibility = View.VISIBLE
            if (rank == 0) {
                vh.rankView.visibility = View.INVISIBLE
                vh.rankIcon.visibility = View.VISIBLE
                vh.rankIcon.setImageResource(R.drawable.ic_ranking_1)
            } else if (rank == 1) {
                vh.rankView.visibility = View.INVISIBLE
                vh.rankIcon.visibility = View.VISIBLE
                vh.rankIcon.setImageResource(R.drawable.ic_ranking_2)
            } else if (rank == 2) {
                vh.rankView.visibility = View.INVISIBLE
                vh.rankIcon.visibility = View.VISIBLE
                vh.rankIcon.setImageResource(R.drawable.ic_ranking_3)
            } else if (3 <= rank && rank < 100) {
                vh.rankView.visibility = View.VISIBLE
                vh.rankIcon.visibility = View.INVISIBLE
                vh.rankView.text = (gw.rank + 1).toString()
            } else {
                vh.rankLayout.visibility = View.GONE
            }
            holder.itemView.setOnClickListener(View.OnClickListener {
                // 点击立即改变文字颜色变成已阅读
                vh.titleView.setTextColor(ContextCompat.getColor(context, R.color.col_text_aux))
                // position is captured when the row is bound, so it can be stale if the list
                // changes without a rebind.
                listener?.onGuidelineClick(g, position)
            })
        } else if (holder is PromotionViewHolder) {
            val c = datas[position] as ContentLink
            val vh = holder
            vh.titleView.text = c.title
            Glides.withView(holder.itemView).load(c.image).into(vh.imageView)
            holder.itemView.setOnClickListener(View.OnClickListener { listener?.onAdClick(c) })
        } else if (holder is EMarketingViewHolder) {
            val `when` = datas[position] as MarketingAd
            val vh = holder
            vh.titleView.text = `when`.title
            Glides.withView(holder.itemView).load(`when`.thumb).into(vh.imageView)
            holder.itemView.setOnClickListener(View.OnClickListener { listener?.onEmarketingClick(`when`) })

            //曝光埋点
            val props: MutableMap<String, Any> = HashMap()
            props["emr_id"] = `when`.id
            // Sent on every bind, so scrolling the same ad back into view records a new exposure
            // each time.
            AnalyticsEvents.trackEventWithParams(AnalyticsEvents.homeMrAdShow, "G-首页-信息流中e信使曝光数据", props)
        }
    }

    /**
     * Common base so onCreateViewHolder can return any of the four row holders.
     */
    abstract class BaseViewHolder : RecyclerView.ViewHolder {
        internal constructor(itemView: View) : super(itemView) {}
    }

    /**
     * Shows a section title and a tappable label that reports the section's recommendType.
     */
    internal class TitleViewHolder(itemView: View) : BaseViewHolder(itemView) {
        var opView: TextView
        var titleView: TextView

        init {
            opView = itemView.findViewById(R.id.textTitleOp)
            titleView = itemView.findViewById(R.id.textTitle)
        }
    }

    /**
     * Holds the title and image of a promotion row; the same ids are used by EMarketingViewHolder.
     */
    internal open class PromotionViewHolder(itemView: View) : BaseViewHolder(itemView) {
        var titleView: TextView
        var imageView: ImageView

        init {
            titleView = itemView.findViewById(R.id.adTitle)
            imageView = itemView.findViewById(R.id.imgAd)
        }
    }

    internal class EMarketingViewHolder(itemView: View) : BaseViewHolder(itemView) {
        var titleView: TextView
        var imageView: ImageView

        init {
            titleView = itemView.findViewById(R.id.adTitle)
            imageView = itemView.findViewById(R.id.imgAd)
        }
    }

    /**
     * Holds every view of a guideline row. The rank number, the medal icon and their container
     * rlRank are kept separately so each can be shown or hidden alone.
     */
    internal class GuidelineViewHolder(itemView: View) : BaseViewHolder(itemView) {
        var titleView: TextView
        var authorView: TextView
        var tagView: TextView
        var rankIcon: ImageView
        var rankView: TextView
        var rankLayout: View

        init {
            titleView = itemView.findViewById(R.id.textGuideTitle)
            authorView = itemView.findViewById(R.id.textGuideAuthor)
            tagView = itemView.findViewById(R.id.textGuideTag)
            rankIcon = itemView.findViewById(R.id.icRank)
            rankView = itemView.findViewById(R.id.textRank)
            rankLayout = itemView.findViewById(R.id.rlRank)
        }
    }

    /**
     * Receives the adapter's taps. All parameters are nullable, but the adapter passes the bound
     * item each time.
     */
    interface OnItemActionListener {
        fun onPromotionTitleClick(type: Int)
        fun onGuidelineClick(guideline: Guideline?, position: Int)
        fun onAdClick(ad: ContentLink?)
        fun onEmarketingClick(ad: MarketingAd?)
    }

    /**
     * Replaces any earlier listener, and null turns off every tap callback. Rows that are already
     * bound read the field when tapped, so the change applies to them too.
     */
    fun setListener(listener: OnItemActionListener?) {
        this.listener = listener
    }

    companion object {
        const val TYPE_PROMOTION = 2
        const val TYPE_EMARKETING = 1
        const val TYPE_GUIDELINE = 0
        const val TYPE_TITLE_NEW = 3
        const val TYPE_TITLE_REALTIME = 4
        const val TYPE_TITLE_MIX = 5
        /**
         * Shared by every adapter instance, because it lives in the companion object.
         */
        private val vipTag = SpannableString("VIP")
        private val journalTag = SpannableStringBuilder("电子书")
    }

    /**
     * Runs after the property initializers above, so history already exists when it is filled at
     * the end.
     */
    init {
        // vip标识
        val imgVipTag = AppApplication.app.resources.getDrawable(R.mipmap.ic_flg_vip)
        imgVipTag.setBounds(0, 0, imgVipTag.minimumWidth, imgVipTag.minimumHeight)
        // Removes the image spans left by an earlier adapter instance, so vipTag always carries
        // exactly one VIP icon.
        for (span in vipTag.getSpans(0, vipTag.length, CenteredImageSpan::class.java)) vipTag.removeSpan(span)
        vipTag.setSpan(CenteredImageSpan(imgVipTag), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        // 电子书标识
        val imgJournalFlg = RoundedLabelSpan(ContextCompat.getColor(context, R.color.tagBookColor),
                ContextCompat.getColor(context, R.color.white), 0)
        // Unlike vipTag, journalTag's existing spans are not removed first.
        journalTag.setSpan(imgJournalFlg, 0, journalTag.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        // Loads the saved read history so titles are already grey on the first bind.
        val rec = appDAO.getRecomendHistory()
        history.addAll(rec)
    }
}
