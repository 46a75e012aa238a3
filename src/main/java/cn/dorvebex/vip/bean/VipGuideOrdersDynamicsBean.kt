/*
 * Parses a JSON response into avatar/content pairs for guide membership order items.
 * getOrdersDynamics follows the same flow as the agreement parser: reject empty input, stop on an
 * error_msg, then map each "data" element to one bean.
 */
package cn.dorvebex.vip.bean

import android.text.TextUtils
import app.util4.ToastUtils
import app.login.SearchResultUtils
import cn.dorvebex.guideline.AppApplication
import com.google.gson.annotations.SerializedName
import org.json.JSONException
import org.json.JSONObject

/**
 * 描述：指南会员订单动态（头像与内容）
 */
data class VipGuideOrdersDynamicsBean(
    @SerializedName("avatar")
    var avatar: String,
    @SerializedName("content")
    var content: String
) {

    companion object {
        /**
         * Returns null for empty input, an error response or unparsable text, and an empty list
         * when "data" is missing. For example, {"data":[{"avatar":"a"}]} gives one bean whose
         * content is "".
         */
        fun getOrdersDynamics(json: String?): List<VipGuideOrdersDynamicsBean?>? {
            try {
                if (TextUtils.isEmpty(json)) {
                    return null
                }
                val dataList: MutableList<VipGuideOrdersDynamicsBean?> =
                    ArrayList<VipGuideOrdersDynamicsBean?>()
                val obj = JSONObject(json)
                // 错误信息
                if (!TextUtils.isEmpty(obj.optString("error_msg"))) {
                    val errorMsg = obj.optString("error_msg")
                    ToastUtils.showShort(errorMsg)
                    val errorCode = obj.optString("code")
                    // Code "20002" additionally triggers logout2; any other error code only shows
                    // the message before returning null.
                    if (errorCode == "20002") {
                        SearchResultUtils.logout2(AppApplication.instance)
                    }
                    return null
                }
                val dataArray = obj.optJSONArray("data")
                if (dataArray != null) {
                    for (i in 0..<dataArray.length()) {
                        val dataObj = dataArray.optJSONObject(i)
                        val avatar = dataObj.optString("avatar")
                        val content = dataObj.optString("content")
                        val bean = VipGuideOrdersDynamicsBean(avatar, content)
                        dataList.add(bean)
                    }
                }
                return dataList
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            return null
        }
    }
}
