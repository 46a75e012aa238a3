package cn.dorvebex.guideline.model

import com.google.gson.annotations.SerializedName

/**
 * 浏览历史模型
 * @param browserType 浏览类型
 * @param mainId 主ID
 * @param subId 子ID
 * @param title 标题
 * @param thumb 缩略图
 * @param company 公司
 * @param avatar 头像
 * @param updateDate 更新时间
 */
data class ViewHistory(
    val category: String,
    @SerializedName("browse_type")
    val browserType: String,
    @SerializedName("main_id")
    val mainId: String,
    @SerializedName("sub_id")
    val subId: Int,
    @SerializedName("scale")
    val scale: Double,
    @SerializedName("position")
    val position: Int,
    @SerializedName("title")
    val title: String,
    @SerializedName("branch")
    val branch: String,
    @SerializedName("thumb")
    val thumb: String,
    @SerializedName("publisher")
    val publisher: String,
    @SerializedName("pay_money")
    val payMoney: String,
    @SerializedName("company")
    val company: String,
    @SerializedName("avatar")
    val avatar: String,
    @SerializedName("timestamp")
    val updateDate: String
)
