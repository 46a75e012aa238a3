package weekly

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 每周更新的一期：期号与起止日期
 */
data class WeeklyItem(
    @SerializedName("week_id") val weekId: Int = 0,
    @SerializedName("week_start") val weekStart: String = "",
    @SerializedName("week_end") val weekEnd: String = ""
) : Serializable
