/*
 * Turns a JSON response string into a list of auto-renewal agreement records, each with a nested
 * Reward. getAgreementData reads the top-level object and stops if it finds an error_msg.
 * Otherwise it walks the "data" array and builds one bean per element by reading each key by hand.
 * The @SerializedName names match those keys, but the parser shown here does not use Gson.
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
 * 描述：自动续费管理
 */
data class VipAutoRenewMgmtBean(
    @SerializedName("category")
    var category: String,
    @SerializedName("next_time")
    var nextTime: String,
    @SerializedName("next_money")
    var nextMoney: String,
    @SerializedName("subject")
    var subject: String,
    @SerializedName("pay_channel")
    var payChannel: String,
    @SerializedName("agreement_oid")
    var agreementOid: String,
    @SerializedName("agreement_info")
    var agreementInfo: String,
    @SerializedName("reward")
    var reward: Reward
) {

    /**
     * Fields are printed in alphabetical order rather than declaration order, so log output
     * differs from the layout of the generated data-class toString.
     */
    override fun toString(): String {
        return "VipAutoRenewMgmtBean(agreementInfo='$agreementInfo', agreementOid='$agreementOid', category='$category', nextMoney='$nextMoney', nextTime='$nextTime', payChannel='$payChannel', reward=$reward, subject='$subject')"
    }

    companion object {
        /**
         * Returns null for null or empty input, for a response with a non-empty error_msg, and for
         * text that JSONObject cannot parse. Returns an empty list when "data" is absent or not an
         * array. Example: {"data":[]} gives an empty list, while {"error_msg":"x"} gives null.
         */
        fun getAgreementData(json: String?): List<VipAutoRenewMgmtBean?>? {
            try {
                if (TextUtils.isEmpty(json)) {
                    return null
                }
                val dataList: MutableList<VipAutoRenewMgmtBean?> =
                    ArrayList<VipAutoRenewMgmtBean?>()
                val obj = JSONObject(json)
                // 错误信息
                if (!TextUtils.isEmpty(obj.optString("error_msg"))) {
                    val errorMsg = obj.optString("error_msg")
                    ToastUtils.showShort(errorMsg)
                    val errorCode = obj.optString("code")
                    // Only code "20002" also calls logout2 with the application instance; any
                    // other code just passes the message to ToastUtils.showShort and returns null.
                    if (errorCode == "20002") {
                        SearchResultUtils.logout2(AppApplication.instance)
                    }
                    return null
                }
                val dataArray = obj.optJSONArray("data")
                if (dataArray != null) {
                    for (i in 0..<dataArray.length()) {
                        val dataObj = dataArray.optJSONObject(i)
                        val rewardObj = dataObj.optJSONObject("reward")
                        // When "reward" is missing, both Reward fields become empty strings
                        // instead of null, which keeps the non-null String types valid.
                        val isRetry = if (rewardObj != null) rewardObj.optString("is_retry") else ""
                        val isShowReward = if (rewardObj != null) rewardObj.optString("is_show_reward") else ""
                        val reward = Reward(isRetry, isShowReward)
                        // optString yields an empty string for any missing key, so a partial
                        // element still produces a bean rather than being skipped.
                        val category = dataObj.optString("category")
                        val nextTime = dataObj.optString("next_time")
                        val nextMoney = dataObj.optString("next_money")
                        val subject = dataObj.optString("subject")
                        val payChannel = dataObj.optString("pay_channel")
                        val oid = dataObj.optString("agreement_oid")
                        val agreementInfo = dataObj.optString("agreement_info")
                        val bean = VipAutoRenewMgmtBean(
                            category,
                            nextTime,
                            nextMoney,
                            subject,
                            payChannel,
                            oid,
                            agreementInfo,
                            reward
                        )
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

    data class Reward(
        @SerializedName("is_retry")
        var isRetry: String,
        @SerializedName("is_show_reward")
        var isShowReward: String
    ) {
        override fun toString(): String {
            return "Reward(isRetry='$isRetry', isShowReward='$isShowReward')"
        }
    }
}
