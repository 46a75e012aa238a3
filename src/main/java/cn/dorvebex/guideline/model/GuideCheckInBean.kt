/*
 * Maps a check-in response onto a Gson-annotated data class, with nested classes for the
 * consecutive, cumulative and VIP reward figures and their tip texts. The companion parser reads
 * the raw response envelope. When err_msg is empty, it deserializes only the inner "data" object
 * into this class. Otherwise it shows err_msg as a short toast, logs out on result code 20002 and
 * returns null.
 */
package cn.dorvebex.guideline.model

import android.text.TextUtils
import app.login.SearchResultUtils
import app.util4.ToastUtils
import cn.dorvebex.guideline.AppApplication
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import org.json.JSONException
import org.json.JSONObject

/**
 * 签到数据类
 */
data class GuideCheckInBean(
        /**
         * 连续签到奖励
         */
        @SerializedName("continue_checkin")
        var continueCheckin: ContinueCheckin,
        /**
         * 连续签到提示
         */
        @SerializedName("continue_checkin_tip")
        var continueCheckinTip: ContinueCheckinTip,
        @SerializedName("continue_cnt")
        var continueCnt: Int,
        @SerializedName("guide_end_time")
        var guideEndTime: Int,
        /**
         * 累计签到奖励
         */
        @SerializedName("total_checkin")
        var totalCheckin: TotalCheckin,
        /**
         * 累计签到提示
         */
        @SerializedName("total_checkin_tip")
        var totalCheckinTip: TotalCheckinTip,
        /**
         * 累计签到天数
         */
        @SerializedName("total_cnt")
        var totalCnt: Int,
        /**
         * VIP签到奖励
         */
        @SerializedName("vip_checkin")
        var vipCheckin: VipCheckin
) {
        data class ContinueCheckin(
                @SerializedName("cash_ticket")
                var cashTicket: Int,
                @SerializedName("guide")
                var guide: Int,
                @SerializedName("maili")
                var maili: Int
        )

        /**
         * Tip for the next consecutive-check-in reward, with the same count, day and reward shape
         * as TotalCheckinTip.
         */
        data class ContinueCheckinTip(
                @SerializedName("count")
                var count: Int,
                @SerializedName("day")
                var day: Int,
                /**
                 * 奖励描述
                 */
                @SerializedName("reward")
                var reward: String
        )

        /**
         * Reward amounts for cumulative check-ins. This shape adds download_ticket and drug, which
         * the consecutive variant does not have.
         */
        data class TotalCheckin(
                @SerializedName("download_ticket")
                var downloadTicket: Int,
                @SerializedName("drug")
                var drug: Int,
                @SerializedName("guide")
                var guide: Int,
                @SerializedName("maili")
                var maili: Int
        )

        data class TotalCheckinTip(
                @SerializedName("count")
                var count: Int,
                /**
                 * 签到天数
                 */
                @SerializedName("day")
                var day: Int,
                /**
                 * 描述内容
                 */
                @SerializedName("reward")
                var reward: String
        )

        data class VipCheckin(
                /**
                 * 奖励脉粒
                 */
                @SerializedName("maili")
                var maili: Int
        )

        companion object {
                /**
                 * Returns null for empty input, for an error envelope and for malformed JSON. A
                 * non-null result comes only from the success branch.
                 */
                fun getGuideCheckin(jsonStr: String?): GuideCheckInBean? {
                        try {
                                // Null and "" both stop here, before JSONObject is built.
                                if (TextUtils.isEmpty(jsonStr)) return null
                                val itemJson = JSONObject(jsonStr)
                                // optString yields "" for a missing key, so a response with no
                                // err_msg key counts as success.
                                if(TextUtils.isEmpty(itemJson.optString("err_msg"))){
                                        // Throws JSONException when "data" is missing or is not an
                                        // object. The catch below turns that into null.
                                        val jsonObject = itemJson.getJSONObject("data")
                                        // Re-serializes the inner object to a string so Gson can
                                        // map it through the @SerializedName keys.
                                        return Gson().fromJson(
                                                jsonObject.toString(),
                                                object : TypeToken<GuideCheckInBean?>() {}.type
                                        )
                                }else{
                                        val msg = itemJson.optString("err_msg")
                                        // The message is shown for every error, whether or not the
                                        // result code also forces a logout.
                                        ToastUtils.showShort(msg)
                                        // result code 20002: the session is no longer valid
                                        if(itemJson.optString("result_code") == "20002"){
                                                // The logout uses the application-wide instance
                                                // rather than a caller context.
                                                SearchResultUtils.logout2(AppApplication.instance)
                                        }
                                }
                        } catch (e: JSONException) {
                                // Only JSONException is caught here. Other exceptions thrown
                                // inside the try propagate to the caller.
                                e.printStackTrace()
                        }
                        return null
                }
        }
}
