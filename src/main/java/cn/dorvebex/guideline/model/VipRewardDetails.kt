/*
 * Parses a raw server reply into a VipRewardDetails holding a total count and a list of timed
 * resource entries. The text is read twice: org.json first checks err_msg, and only when that is
 * empty does Gson map the whole object onto the data classes; an error reply may instead log the
 * user out.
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
import java.lang.reflect.Type

data class VipRewardDetails(
    @SerializedName("data")
    var `data`: Data,
    @SerializedName("data_list")
    var dataListBean: List<DataBean>,
    @SerializedName("err_msg")
    var errMsg: String,
    @SerializedName("result_code")
    var resultCode: String,
    @SerializedName("success_msg")
    var successMsg: String
) {
    data class Data(
        @SerializedName("total_count")
        var totalCount: Int
    )

    data class DataBean(
        @SerializedName("created_at")
        var createdAt: Int,
        @SerializedName("length")
        var length: Int,
        @SerializedName("resource")
        var resource: String
    )

    companion object {
        /**
         * Returns null for empty input, for malformed JSON and for any reply with a non-empty
         * err_msg; e.g. {"err_msg":"x","result_code":"20002"} calls logout2 and still returns
         * null.
         */
        fun getVipRewardDetailsInfo(jsonStr: String?): VipRewardDetails? {
            var vipRewardDetails: VipRewardDetails? = null
            try {
                if (TextUtils.isEmpty(jsonStr)) {
                    return null
                }
                val jsonObject = JSONObject(jsonStr)
                // optString gives an empty string for a missing key, so a reply without err_msg
                // counts as success.
                if (TextUtils.isEmpty(jsonObject.optString("err_msg"))) {
                    val json = jsonObject.toString()
                    val gson = Gson()
                    val jsonType: Type = object : TypeToken<VipRewardDetails?>() {}.type
                    vipRewardDetails = gson.fromJson(json, jsonType)
                } else {
                    if (jsonObject.optString("result_code") == "20002") {
                        //退出登录
                        SearchResultUtils.logout2(AppApplication.instance)
                    }
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            return vipRewardDetails
        }
    }
}
