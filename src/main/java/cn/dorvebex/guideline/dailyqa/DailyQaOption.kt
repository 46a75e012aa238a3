package cn.dorvebex.guideline.dailyqa

import com.google.gson.annotations.SerializedName

/** 选项 */
data class DailyQaOption(
    @SerializedName("option")
    val option: String = "",
    @SerializedName("content")
    val content: String = ""
)
