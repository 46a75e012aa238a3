/*
 * Turns a raw search response string into a Result2<SearchAll> for use as an RxJava map step.
 * getParser wraps parseAll in a Function. parseAll reads the JSON root and writes search_id and
 * the corrected keyword into ConfigPreferences.userConfig as side effects. Only after that does it
 * choose between Success and Error, so these preference writes happen on every response whose
 * status is true.
 */
package app.find.model

import android.text.TextUtils
import cn.dorvebex.guideline.AppApplication
import cn.dorvebex.guideline.model.SearchAll
import com.google.gson.Gson
import app.login.SearchResultUtils
import org.json.JSONException
import org.json.JSONObject
import app.common.prefs.ConfigPreferences
import app.result.Result2
import io.reactivex.functions.Function
import app.util4.LogUtil

class GuidelineSearchParser {
    companion object {
        fun getParser(): Function<String, Result2<SearchAll>> {
            return Function<String, Result2<SearchAll>>({ responseString: String -> parseAll(responseString) })
        }

        /**
         * 解析返回数据
         *
         * @throws JSONException
         */
        @Throws(JSONException::class)
        private fun parseAll(json: String): Result2<SearchAll> {
            LogUtil.logDebug("parseGuidelineAllFunction", json)
            val jsonRoot = JSONObject(json)
            // Stays 0 when data is absent, which leads to the Error branch below.
            var currentCount = 0
            // The result_code check runs before status is read, so logout2 is called even when the
            // rest of the response is then parsed normally.
            if ("20002" == jsonRoot.optString("result_code")) {
                SearchResultUtils.logout2(AppApplication.instance)
            }
            if (jsonRoot.optBoolean("status", false)) {
                val jsonData = jsonRoot.optJSONObject("data")
                if (jsonData != null) {
                    currentCount = jsonData.optInt("currentCount")
                }
                if (jsonData != null) {
                    val searchId: String = jsonData.optString("search_id")
                    LogUtil.logInfo("上传医搜统计", "--> SearchUtils parseGuidelineAllFunction 存sp searchId: $searchId")
                    // An empty search_id leaves any id stored earlier untouched.
                    if (!TextUtils.isEmpty(searchId)) {
                        val edit = ConfigPreferences.userConfig.edit()
                        edit.putString("med_search_search_id", searchId)
                        edit.apply()
                    }
                    val originalKeyword: String = jsonData.optString("original_keyword")
                    val keyword: String = jsonData.optString("keyword")
                    // For example, original_keyword "abc" with keyword "abd" stores "abd". An
                    // empty or unchanged keyword removes the entry, so an earlier correction does
                    // not linger.
                    if (keyword.isNotEmpty() && keyword != originalKeyword) {
                        val edit = ConfigPreferences.userConfig.edit()
                        edit.putString("med_search_error_correction", keyword)
                        edit.apply()
                    } else {
                        val edit = ConfigPreferences.userConfig.edit()
                        edit.remove("med_search_error_correction")
                        edit.apply()
                    }
                }
                // Gson parses data_list only when currentCount is positive; zero or a missing
                // count yields the fixed Error message.
                return when {
                    currentCount > 0 -> {
                        val data_list = if(jsonData != null) jsonData.optJSONObject("data_list") else null
                        val searchAll = Gson().fromJson(data_list.toString(), SearchAll::class.java)
                        Result2.Success(searchAll)
                    }
                    else -> Result2.Error("暂无更多数据")
                }
            } else {
                LogUtil.logInfo("首页搜索", "--> GuidelineSearchUtils parseGuidelineAllFunction else Data.Error ")
                // Falls back to a default message when msg is absent.
                val msg = jsonRoot.optString("msg", "请求出错，请重试")
                return Result2.Error(msg)
            }
        }
    }
}
