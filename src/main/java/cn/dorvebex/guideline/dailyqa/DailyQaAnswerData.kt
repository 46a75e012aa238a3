/*
 * Holds the answer result Gson reads from JSON: correctness flag, chosen and correct option
 * letters, and explanation text.
 */
package cn.dorvebex.guideline.dailyqa

import com.google.gson.annotations.SerializedName

data class DailyQaAnswerData(
    @SerializedName("is_correct") val isCorrect: Int = 0,
    @SerializedName("choose_option") val chooseOption: String = "",
    @SerializedName("correct_option") val correctOption: String = "",
    @SerializedName("analysis") val analysis: String = ""
)
