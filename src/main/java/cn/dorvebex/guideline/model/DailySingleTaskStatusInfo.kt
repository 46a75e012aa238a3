/*
 * Model of one daily task's total count, completed count and completion flag, parsed from a
 * response string. The parser checks err_msg in the envelope. When it is empty, Gson maps the data
 * object. Otherwise a result_code of "20002" calls logout2 and the result is null.
 */
package cn.dorvebex.guideline.model

import android.text.TextUtils
import app.login.SearchResultUtils
import cn.dorvebex.guideline.AppApplication
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import org.json.JSONException
import org.json.JSONObject

data class DailySingleTaskStatusInfo(
    @SerializedName("total_count")
    val totalCount: Int,
    @SerializedName("complete_count")
    val completeCount: Int,
    @SerializedName("is_complete")
    val isComplete: String
) {
    companion object {
        /**
         * 解析json字符串
         */
        fun getDailySingleTaskStatusInfo(str: String?): DailySingleTaskStatusInfo? {
            try {
                // A null or empty string returns null before any parsing.
                if (TextUtils.isEmpty(str)) {
                    return null
                }
                val jsonObject = JSONObject(str)
                val errMsg = jsonObject.optString("err_msg")
                // optString gives "" for a missing err_msg, so a missing field counts as success.
                if (TextUtils.isEmpty(errMsg)) {
                    // A missing data object throws JSONException, and that is caught below as
                    // null.
                    val data = jsonObject.getJSONObject("data")
                    val g = Gson()
                    return g.fromJson(
                        data.toString(),
                        object : TypeToken<DailySingleTaskStatusInfo?>() {}.type
                    )
                } else if (jsonObject.optString("result_code") == "20002") {
                    // 退出登录
                    SearchResultUtils.logout2(AppApplication.instance)
                }
            } catch (e: JSONException) {
                // Only JSONException is caught here. Gson parse errors still propagate.
                e.printStackTrace()
            }
            return null
        }
    }
}
