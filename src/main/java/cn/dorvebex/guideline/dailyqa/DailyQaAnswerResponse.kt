/*
 * Envelope for an answer reply: error message and code plus the result, with data left null when
 * absent.
 */
package cn.dorvebex.guideline.dailyqa

import com.google.gson.annotations.SerializedName

data class DailyQaAnswerResponse(
    @SerializedName("err_msg") val errMsg: String = "",
    @SerializedName("err_code") val errCode: Int = 0,
    @SerializedName("data") val data: DailyQaAnswerData? = null
)
