/*
 * Holds one daily question as Gson reads it from the JSON keys named below, together with its
 * options, associated wiki entries and the user's answer state.
 */
package cn.dorvebex.guideline.dailyqa

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also emits a no-argument constructor that Gson uses,
 * and absent keys keep these values; only the var fields can be reassigned.
 */
data class DailyQaItem(
    @SerializedName("id")
    val id: Int = 0,
    @SerializedName("title")
    val title: String = "",
    @SerializedName("qa_type")
    val qaType: Int = 1,
    @SerializedName("qa_cover")
    val qaCover: String = "",
    @SerializedName("answer_date")
    val answerDate: String = "",
    @SerializedName("options")
    val options: List<DailyQaOption> = emptyList(),
    @SerializedName("associated_wiki")
    val associatedWiki: List<DailyQaAssociatedWiki> = emptyList(),
    /** 答案解析 */
    var analysis: String = "",
    /** 是否已作答 */
    var isAnswer: Int = 0,
    /** 是否答对 */
    var isCorrect: Int = 0,
    /** 用户选择的选项 */
    var chooseOption: String = "",
    /** 正确选项 */
    var correctOption: String = ""
)
