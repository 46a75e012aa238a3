/*
 * Turns a server JSON reply into a trial-card total and URL, or acts on an error reply.
 * getGiftVipTrialCard returns a bean only when error_msg is empty and a data object exists.
 * Otherwise it shows the message as a toast, logs out on code 20002, and returns null.
 */
package cn.dorvebex.vip.bean

import android.text.TextUtils
import app.login.SearchResultUtils
import app.util4.ToastUtils
import cn.dorvebex.guideline.AppApplication
import com.google.gson.annotations.SerializedName
import org.json.JSONException
import org.json.JSONObject

data class GiftVipTrialCardBean(
    @field:SerializedName("total")
    val total: Int,
    @field:SerializedName("url")
    val url: String
) {
    companion object {
        fun getGiftVipTrialCard(json: String?): GiftVipTrialCardBean? {
            try {
                if (TextUtils.isEmpty(json)) {
                    return null
                }
                val jobj = JSONObject(json)
                val error_msg = jobj.optString("error_msg")
                if (TextUtils.isEmpty(error_msg)) {
                    val data = jobj.optJSONObject("data") ?: return null
                    // If total or url is missing from data, it becomes 0 or an empty string rather
                    // than failing.
                    val total = data.optInt("total")
                    val url = data.optString("url")
                    return GiftVipTrialCardBean(total, url)
                } else {
                    val msg = jobj.optString("error_msg")
                    ToastUtils.showShort(msg)
                    // "20002": the session is no longer valid
                    if (jobj.optString("code") == "20002") {
                        SearchResultUtils.logout2(AppApplication.instance)
                    }
                }
            } catch (e: JSONException) {
                // Malformed JSON is printed here and then falls through to the null return below.
                e.printStackTrace()
            }
            return null
        }
    }
}
