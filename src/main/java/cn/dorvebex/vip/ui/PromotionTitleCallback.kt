/*
 * Parses the raw JSON reply and saves data.title under "vipPromotion" in user preferences; if
 * "data" is absent, null is stored.
 */
package cn.dorvebex.vip.ui

import app.common.prefs.ConfigPreferences
import app.network.gson.ApiObserver
import org.json.JSONObject

class PromotionTitleCallback : ApiObserver<String>() {
    override fun onSuccess(t: String) {
        // Throws JSONException when the body is not a JSON object.
        val root = JSONObject(t)
        val data = root.optJSONObject("data")
        val title = data?.optString("title")
        val userConfig = ConfigPreferences.userConfig
        val editor = userConfig.edit()
        editor.putString("vipPromotion", title)
        editor.apply()
    }
}
