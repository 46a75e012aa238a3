/*
 * Binds home-list rows that are either question-and-answer items or guideline items, decided by
 * content_type, and toggles two sub-layouts inside one binding. On construction it copies the
 * stored recommendation history into memory. isRecommended checks that copy so items already seen
 * get the secondary title colour. createViewHolder must run before bindViewHolder, because it
 * captures the Context used for colours and drawables. Row clicks go to the single
 * OnItemClickListener set through setOnItemClickListener, which receives the bound adapter
 * position.
 */
package app.adapter4

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.binding.HomeGuideItemLayoutBinding
import app.storage.LocalDataStore
import app.ui.CenteredImageSpan
import app.util2.DateUtils
import app.util4.hide
import app.util4.show
import cn.dorvebex.guideline.android.R
import cn.dorvebex.guideline.model.Guideline
import cn.dorvebex.guideline.model.GuidelineWrap
import cn.dorvebex.guideline.model.IMultiType
import cn.dorvebex.guideline.model.RecomendHis

class GuidelineDelegate2(private val appDao: LocalDataStore) : ItemDelegate {
    /**
     * Set only in createViewHolder. Binding before any holder is created throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mCtx: Context
    /**
     * This is read from appDao once, in init. Later changes reach it only through
     * addRecommendation.
     */
    private val recomendHistory: MutableList<RecomendHis> = ArrayList()
    private var itemClickListener: OnItemClickListener? = null
    /**
     * Zero means "leave tvMonthAgo alone"; any other value is the single adapter position where
     * the label is shown.
     */
    private var highlightPosition = 0 // 需要高亮的位置

    class GuidelineViewHolder(val binding: HomeGuideItemLayoutBinding) : RecyclerView.ViewHolder(binding.rootView)

    init {
        val list = appDao.getRecomendHistory()
        recomendHistory.addAll(list)
    }

    /**
     * 查看是否推荐过
     */
    private fun isRecommended(guideline: Guideline): Boolean {
        // Both branches apply the same test: guideline_id must equal itemId and sub_type, as a
        // string, must equal itemType. The first matching record returns true.
        for (recomendHis in recomendHistory) {
            if (guideline.sub_type == 1) {
                if (guideline.guideline_id == recomendHis.itemId &&
                    guideline.sub_type.toString() == recomendHis.itemType
                ) {
                    return true
                }
            } else {
                if (guideline.guideline_id == recomendHis.itemId &&
                    guideline.sub_type.toString() == recomendHis.itemType
                ) {
                    return true
                }
            }
        }
        return false
    }

    override fun bindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        guide: IMultiType
    ) {
        val viewHolder = holder as GuidelineViewHolder
        val guidelineWrap = guide as GuidelineWrap
        val binding = viewHolder.binding
        
        // 检查是否是问答内容
        if (guidelineWrap.guideline.content_type == "guide_qa") {
            // 显示问答样式，隐藏 line layout
            binding.lineLayout.visibility = View.GONE
            binding.qaLayout.visibility = View.VISIBLE
            
            binding.tvQaTitle.text = guidelineWrap.guideline.title
            // Seen items use the secondary text colour and unseen ones the primary colour.
            binding.tvQaTitle.setTextColor(ContextCompat.getColor(mCtx, if (isRecommended(guidelineWrap.guideline)) R.color.col_text_aux else R.color.text_color_333))
            
            // 设置点击事件
            val clickDetail = View.OnClickListener {
                // The title is greyed at once on click, before any rebind, so the row looks
                // visited even though the history list is not updated here.
                binding.tvQaTitle.setTextColor(ContextCompat.getColor(mCtx, R.color.col_text_aux))
                if (itemClickListener != null) {
                    itemClickListener!!.onItemClick(position)
                }
            }
            binding.containerLayout.setOnClickListener(clickDetail)
        } else {
            // 显示指南样式，隐藏 qa layout
            binding.lineLayout.visibility = View.VISIBLE
            binding.qaLayout.visibility = View.GONE
            
            //设置标题样式
            binding.tvTitle.text = ""
            val recommendedGuideline = isRecommended(guidelineWrap.guideline)
            if (recommendedGuideline) {
                //推荐过
                binding.tvTitle.setTextColor(ContextCompat.getColor(mCtx, R.color.col_text_aux))
            } else {
                binding.tvTitle.setTextColor(ContextCompat.getColor(mCtx, R.color.text_color_333))
            }
            
            //设置vip标志
            if (guidelineWrap.guideline.payMoney > 0) {
                // The image span covers all three characters of "VIP", so the badge replaces that
                // text. setBounds gives the drawable a size, without which the span would draw at
                // zero size.
                val vipTag = SpannableString("VIP")
                val drawable = mCtx.resources.getDrawable(R.mipmap.ic_flg_vip)
                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                vipTag.setSpan(CenteredImageSpan(drawable), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                binding.tvTitle.append(vipTag)
                binding.tvTitle.append(" ")
                binding.tvTitle.append(guidelineWrap.guideline.title)
            } else {
                binding.tvTitle.text = guidelineWrap.guideline.title
            }
            
            //设置发布时间
            if (!TextUtils.isEmpty(guidelineWrap.guideline.publish_date)) {
                // publish_date is read as epoch seconds; a value that is not a valid Int makes
                // toInt throw NumberFormatException.
                binding.tvTime.text = DateUtils.formatSeconds(guidelineWrap.guideline.publish_date.toInt(), "yyyy-MM-dd")
            } else {
                binding.tvTime.text = ""
            }
            
            //设置作者
            binding.tvAuthor.text = guidelineWrap.guideline.author
            
            // 处理高亮位置标签的显示
            if (highlightPosition != 0) {
                // With highlightPosition 5, only the row at position 5 shows tvMonthAgo and all
                // other rows hide it.
                if (position == highlightPosition) {
                    binding.tvMonthAgo.visibility = View.VISIBLE
                } else {
                    binding.tvMonthAgo.visibility = View.GONE
                }
            }
            
            //设置标签
            if (guidelineWrap.guideline.translate_file_flg == "Y") {
                binding.tagImage.show()
                //中文翻译
                binding.tagImage.setImageResource(R.mipmap.ic_tag_cn)
            } else if (!TextUtils.isEmpty(guidelineWrap.guideline.cn_file_flg) && guidelineWrap.guideline.cn_file_flg == "Y") {
                //国内指南
                binding.tagImage.hide()
            } else {
                //国外指南
                binding.tagImage.show()
                binding.tagImage.setImageResource(R.mipmap.ic_tag_en)
            }
            
            //是否重要
            if (guidelineWrap.guideline.is_important == 1) {
                // Only is_important == 1 shows the tag; the else branch hides it again on recycled
                // rows.
                binding.tvImportantTag.visibility = View.VISIBLE
            } else {
                binding.tvImportantTag.visibility = View.GONE
            }
            
            //点击查看详情
            val clickDetail = View.OnClickListener {
                // The click captures the position passed to this bind, which is the value handed
                // to onItemClick.
                binding.tvTitle.setTextColor(ContextCompat.getColor(mCtx, R.color.col_text_aux))
                if (itemClickListener != null) {
                    itemClickListener!!.onItemClick(position)
                }
            }
            binding.containerLayout.setOnClickListener(clickDetail)
        }
    }

    override fun createViewHolder(
        parent: ViewGroup,
        inflater: LayoutInflater
    ): RecyclerView.ViewHolder {
        // Each holder creation overwrites the stored Context with its parent's, so bindings use
        // the most recently seen parent's Context.
        mCtx = parent.context
        val binding = HomeGuideItemLayoutBinding.inflate(inflater, parent, false)
        return GuidelineViewHolder(binding)
    }

    /**
     * 添加访问记录
     */
    fun addRecommendation(guideline: Guideline) {
        // The record is only added to the in-memory list used by isRecommended; rows already on
        // screen change colour only when they are bound again.
        val recomendHis = RecomendHis(appDao, guideline.guideline_id, guideline.sub_type, guideline.guideline_sub_id)
        recomendHistory.add(recomendHis)
    }

    /**
     * 设置需要高亮显示的位置
     * @param position 需要显示标签的位置，0表示不处理
     */
    fun setHighlightPosition(position: Int) {
        // Takes effect on the next bind; already drawn rows keep their label state until rebound.
        highlightPosition = position
    }

    // item点击事件
    fun interface OnItemClickListener {
        /**
         * As a fun interface it can be passed as a lambda to setOnItemClickListener.
         */
        fun onItemClick(position: Int)
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        // Only one listener is kept; a later call replaces the earlier one.
        itemClickListener = listener
    }
}
