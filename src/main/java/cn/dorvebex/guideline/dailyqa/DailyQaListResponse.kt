/*
 * Wraps a list of DailyQaItem with an error code and message, parsed from one JSON response.
 */
package cn.dorvebex.guideline.dailyqa

import com.google.gson.annotations.SerializedName

data class DailyQaListResponse(
    @SerializedName("err_msg")
    val errMsg: String = "",
    @SerializedName("err_code")
    val errCode: Int = 0,
    @SerializedName("data")
    val data: List<DailyQaItem> = emptyList()
)
