/*
 * Turns a raw search-response string into a list of drug notice entries that take part in a
 * multi-type list. The parser from list() is an RxJava Function to be applied to the response
 * body. While parsing, it writes the search id and any corrected keyword into
 * ConfigPreferences.userConfig, so later readers of those keys see the latest search. An error
 * response with a non-empty info field throws ApiException instead of returning a list.
 */
package cn.dorvebex.guideline.model

import android.text.TextUtils

import app.common.prefs.ConfigPreferences
import app.login.SearchResultUtils
import app.network.gson.ApiException
import app.util4.LogUtil

import cn.dorvebex.guideline.AppApplication

import org.json.JSONObject

import io.reactivex.functions.Function

data class DrugNoticeSearchBean(
    val name: String,
    val id: String,
    val noticeUrl: String,
    val noticeShareUrl: String
) : IMultiType {
    /**
     * Every instance reports 9 whatever its fields hold.
     */
    override fun groupType() = 9

    companion object {
        // Parses the drug notice search response and stores the search id and corrected keyword
        fun list(): Function<String, List<DrugNoticeSearchBean>> {
            // JSONObject(body) throws JSONException on malformed text, and that exception
            // propagates out of apply.
            return Function { body ->
                val list = mutableListOf<DrugNoticeSearchBean>()
                val json = JSONObject(body)
                val info = json.optString("info")
                // An empty or absent info marks success. optString returns an empty string for a
                // missing key, so both cases take this branch.
                if (TextUtils.isEmpty(info)) {
                    val data = json.optJSONObject("data")
                    if (data != null) {
                        val searchId = data.optString("search_id")
                        LogUtil.logInfo("上传医搜统计", "--> DrugNoticeSearchBean list 存sp searchId: $searchId")
                        // A blank search_id leaves the previously stored value in place rather
                        // than clearing it.
                        if (!TextUtils.isEmpty(searchId)) {
                            val editor = ConfigPreferences.userConfig.edit()
                            editor.putString("med_search_search_id", searchId)
                            editor.apply()
                        }
                        val originalKeyword = data.optString("original_keyword")
                        val keyword = data.optString("keyword")
                        val editor = ConfigPreferences.userConfig.edit()
                        // A correction is stored only when the server's keyword differs from the
                        // original. For example, original "aspirn" with keyword "aspirin" stores
                        // "aspirin", while an equal or empty keyword removes a stale correction
                        // from an earlier search.
                        if (keyword.isNotEmpty() && keyword != originalKeyword) {
                            editor.putString("med_search_error_correction", keyword)
                        } else {
                            editor.remove("med_search_error_correction")
                        }
                        editor.apply()

                    }
                    // When data is missing, jsonArray is null and the loop is skipped, giving an
                    // empty list. Non-object elements are skipped, and missing string fields
                    // become empty strings.
                    val jsonArray = data?.optJSONArray("data_list")
                    var i = 0
                    while (jsonArray != null && i < jsonArray.length()) {
                        val obj = jsonArray.optJSONObject(i)
                        if (obj != null) {
                            val name = obj.optString("name")
                            val id = obj.optString("id")
                            val noticeUrl = obj.optString("noticeUrl")
                            val noticeShareUrl = obj.optString("noticeShareUrl")
                            list.add(DrugNoticeSearchBean(name, id, noticeUrl, noticeShareUrl))
                        }
                        i++
                    }
                } else {
                    // Only result code "20002" calls SearchResultUtils.logout2 first. Every error
                    // path ends by throwing ApiException built from 0 and the info text.
                    val result_code = json.optString("result_code")
                    if ("20002" == result_code) {
                        SearchResultUtils.logout2(AppApplication.instance)
                    }
                    throw ApiException(0, info)
                }
                list
            }
        }

    }
}
