/*
 * Model of a score and an expire_day count, parsed from a response string by the same envelope
 * rules. An empty err_msg maps the data object through Gson. Otherwise result_code "20002" calls
 * logout2, and every non-success path returns null.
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

data class DailyTaskStatusInfo (
    @SerializedName("score")
    val score : Int,
    @SerializedName("expire_day")
    val expire_day : Int
) {
    companion object {
        /**
         * 解析json字符串
         */
        fun getDailyTaskStatusInfo(str: String?): DailyTaskStatusInfo? {
            try {
                // An empty or null input returns null immediately.
                if (TextUtils.isEmpty(str)) {
                    return null
                }
                val jsonObject = JSONObject(str)
                // A missing err_msg reads as "", which takes the success branch.
                val errMsg = jsonObject.optString("err_msg")
                if (TextUtils.isEmpty(errMsg)) {
                    // Throws JSONException when data is absent or is not an object.
                    val data = jsonObject.getJSONObject("data")
                    val g = Gson()
                    return g.fromJson(
                        data.toString(),
                        object : TypeToken<DailyTaskStatusInfo?>() {}.type
                    )
                } else if (jsonObject.optString("result_code") == "20002") {
                    // 退出登录
                    SearchResultUtils.logout2(AppApplication.instance)
                }
            } catch (e: JSONException) {
                // Caught JSON errors are logged and fall through to null.
                e.printStackTrace()
            }
            return null
        }
    }
}
