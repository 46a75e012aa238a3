/*
 * Holds one guideline search result parsed by Gson, and marks it as group type 6 for a mixed-type
 * list. It turns "Y" string flags into booleans and maps its optional menus into tag items. It
 * also builds a styled subtitle from the price, subtype and publish date.
 */
package cn.dorvebex.guideline.model

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder

import app.adapter4.GuidelineListAdapter2
import app.ui.CenteredImageSpan

import cn.dorvebex.guideline.android.R
import cn.dorvebex.guideline.view.TagLayoutView

import com.google.gson.annotations.SerializedName

data class SearchAllGuideline(
    val id: Int,
    @SerializedName("is_important")
    val isImportant: Int,
    @SerializedName("guide_chunk")
    val guideChunk: String,
    @SerializedName("sub_type")
    val subType: Int,
    @SerializedName("cma_content_id")
    val cmaContentId: Int,
    val title: String,
    val author: String,
    @SerializedName("publish_date")
    val publishDate: String,
    @SerializedName("branch_id")
    val branchId: Int,
    @SerializedName("download_count")
    val downloadCount: Int,
    @SerializedName("pay_money")
    val payMoney: Float,
    @SerializedName("download_flg")
    val downloadFlg: String,
    @SerializedName("translate_file_flg")
    val translateFileFlg: String,
    val category: Int,
    @SerializedName("cn_file_flg")
    val chineseAttachment: String,
    @SerializedName("has_txt_flg")
    val hasTextFlg: String,
    @SerializedName("relate_cms_flg")
    val relateCmsFlg: String,
    @SerializedName("menus")
    val menus: List<SearchAllGuidelineMenu>?,
    @SerializedName("menus_index")
    val menuIndex: List<String>?
) : IMultiType {
    /**
     * Returns the fixed value 6, which sets this row apart from other IMultiType rows such as
     * SubscribeMonthNum, which returns 11.
     */
    override fun groupType(): Int {
        return 6
    }

    /**
     * Only an exact uppercase "Y" gives true; any other value, including lowercase or empty, gives
     * false.
     */
    fun cnFileFlg(): Boolean {
        return chineseAttachment == "Y"
    }

    fun isDownload(): Boolean {
        return downloadFlg == "Y"
    }

    /**
     * 是否右电子版
     */
    fun hasEBook(): Boolean {
        return hasTextFlg == "Y"
    }

    /**
     * Tag item that shows the menu name and carries the menu id along with it.
     */
    class RelativeContent(val name : String, val guideStructMenusId: String) : TagLayoutView.TagItem {
        override fun getTagName(): String {
            return name
        }
    }

    /**
     * Makes one RelativeContent per menu, in list order; a null menus list gives an empty list,
     * not null.
     */
    fun getRelativeContents(): List<RelativeContent> {
        val res = mutableListOf<RelativeContent>()
        menus?.forEach {
            res.add(
                RelativeContent(it.guideStructMenusName, it.guideStructMenusId)
            )
        }
        return res
    }

    /**
     * Builds the subtitle in order: an optional VIP tag, a space, an optional subtype badge, then
     * the date. For example, payMoney 5 and subType 2 give VIP_TAG, " ", the badge, " · " and the
     * date.
     */
    fun getTagSpannableString(context: Context): SpannableStringBuilder {
        val result = SpannableStringBuilder()
        // A positive payMoney adds VIP_TAG first; zero or a negative value adds nothing here.
        if (payMoney > 0f) {
            result.append(GuidelineListAdapter2.VIP_TAG)
        }
        result.append(" ")
        when (subType) {
            2 -> {
                val spannableString = SpannableString("解读")
                val drawable: Drawable = context.resources.getDrawable(R.mipmap.ic_flg_jiedu)
                // A drawable's bounds start empty, so without setBounds the image span would draw
                // nothing; the minimum size is used.
                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                val span = CenteredImageSpan(drawable)
                // The span covers indices 0 to 2, both characters, so the image is drawn in place
                // of the text.
                spannableString.setSpan(span, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                result.append(spannableString)
                result.append(" · ")
            }
            3 -> {
                val spannableString = SpannableString("翻译")
                val drawable: Drawable = context.resources.getDrawable(R.mipmap.ic_flg_fanyi)
                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                val span = CenteredImageSpan(drawable)
                spannableString.setSpan(span, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                result.append(spannableString)
                result.append(" · ")
            }
            else -> {
                // With no badge, the dot separator follows only the VIP tag. For example, payMoney
                // 0 and subType 1 give " " followed by the date.
                if (payMoney > 0f) {
                    result.append("· ")
                }
            }
        }
        result.append(publishDate)
        return result
    }
}
