/*
 * Shows guideline entries in a RecyclerView list built from item delegates. The constructor
 * attaches image and rounded-label spans to the shared VIP_TAG and EBOOK_TAG strings of
 * GuidelineListAdapter2. createViewHolder inflates the row and records the parent's context, and
 * bindViewHolder then fills in the title, author and tag text. createViewHolder must run before
 * any bind, because bindViewHolder loads the sub-type drawables from mContext.
 */
package app.adapter4

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.ui.CenteredImageSpan
import app.ui.RoundedLabelSpan
import app.util4.toSpanned
import cn.dorvebex.guideline.AppApplication
import cn.dorvebex.guideline.android.R
import cn.dorvebex.guideline.model.Guideline
import cn.dorvebex.guideline.model.IMultiType

class GuidelineAdapter3 : ItemDelegate {

    /**
     * Set in createViewHolder; reading it before then throws UninitializedPropertyAccessException.
     */
    private lateinit var mContext: Context

    init {
        //指南VIP类标签
        val drawableVip = AppApplication.instance.resources.getDrawable(R.mipmap.ic_flg_vip)
        // A drawable inside a span needs bounds, or it draws with zero size.
        drawableVip.setBounds(0, 0, drawableVip.minimumWidth, drawableVip.minimumHeight)
        // This changes a span object shared through GuidelineListAdapter2, and each new instance
        // applies it again. The image covers characters 0 to 3, so VIP_TAG must hold at least
        // three characters or setSpan throws.
        GuidelineListAdapter2.VIP_TAG.setSpan(CenteredImageSpan(drawableVip), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        //电子书类型标签
        GuidelineListAdapter2.EBOOK_TAG.setSpan(
            RoundedLabelSpan(
                ContextCompat.getColor(AppApplication.instance, R.color.tagBookColor),
                ContextCompat.getColor(AppApplication.instance, R.color.white),
                0
            ), 0, GuidelineListAdapter2.EBOOK_TAG.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }

    inner class GuidelineViewHolder internal constructor(itemview: View) : RecyclerView.ViewHolder(itemview) {
        val titleView: TextView = itemview.findViewById(R.id.app_header_title)
        val authorView: TextView = itemview.findViewById(R.id.tv_author)
        val tagView:TextView = itemview.findViewById(R.id.tv_article_tag)
    }

    override fun bindViewHolder(holder: RecyclerView.ViewHolder, position: Int, guide: IMultiType) {
        var holder = holder as GuidelineViewHolder
        val guideline:Guideline = guide as Guideline

        //指南标题
        if (guideline.list_attachment.size > 1) {
            //附件文件名
            var path: String? = guideline.list_attachment[0].file_name
            // Keeps the text between "】" and the last ".pdf", so "【A】Title.pdf" gives "Title".
            // With no "】" it starts at 0. Without ".pdf" it runs to the end of the name.
            val pdfEnd = path!!.lastIndexOf(".pdf")
            path = path.substring(path.indexOf("】") + 1, if (pdfEnd >= 0) pdfEnd else path.length)
            holder.titleView.text = path.toSpanned()
        } else {
            holder.titleView.text = guideline.title.toSpanned()
        }
        //作者：取第一个左括号之前的部分
        if (!TextUtils.isEmpty(guideline.author) && "null" != guideline.author) {
            val authorTmp: String = guideline.author
            // For example, splitting "Smith J (Hospital)" gives ["Smith J ", "Hospital)"], so the
            // shown name keeps its trailing space.
            val seg = Regex("\\(").split(authorTmp, 0)
            // An author of just "(" splits into two empty strings, and both are dropped here,
            // which leads to the empty-text branch below.
            val authorList = seg.dropLastWhile { it.isEmpty() }
            if (authorList.isNotEmpty()) {
                holder.authorView.text = authorList[0]
            } else {
                holder.authorView.text = ""
            }
        } else {
            holder.authorView.text = ""
        }

        //指南标签
        holder.tagView.text = ""
        // Holders are recycled, so the text is cleared first. The VIP image is added only for
        // entries with a price.
        if (guideline.payMoney > 0) {
            holder.tagView.append(GuidelineListAdapter2.VIP_TAG)
        }
        // This space is always appended, even when no VIP or sub-type tag follows.
        holder.tagView.append(" ")
        // Sub-types 2 and 3 each cover their two-character label with an image. Any other value
        // adds nothing. The drawable and span are built again on every bind.
        when (guideline.sub_type) {
            2 -> {
                val jiedu = SpannableString("解读")
                val drawableJiedu = mContext.resources.getDrawable(R.mipmap.ic_flg_jiedu)
                drawableJiedu.setBounds(0, 0, drawableJiedu.minimumWidth, drawableJiedu.minimumHeight)
                jiedu.setSpan(CenteredImageSpan(drawableJiedu), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                holder.tagView.append(jiedu)
            }
            3 -> {
                val zhibo = SpannableString("翻译")
                val drawZhibo = mContext.resources.getDrawable(R.mipmap.ic_flg_fanyi)
                drawZhibo.setBounds(0, 0, drawZhibo.minimumWidth, drawZhibo.minimumHeight)
                zhibo.setSpan(CenteredImageSpan(drawZhibo), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                holder.tagView.append(zhibo)
            }
        }
    }

    override fun createViewHolder(parent: ViewGroup, inflater: LayoutInflater): RecyclerView.ViewHolder {
        // Keeps the context that bindViewHolder needs for the sub-type drawables; the parent of
        // the most recently created holder wins.
        mContext = parent.context
        val itemView:View = inflater.inflate(R.layout.guideline_list_item, parent, false)
        return GuidelineViewHolder(itemView)
    }
}
