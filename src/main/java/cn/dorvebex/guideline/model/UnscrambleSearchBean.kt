/*
 * Parses a search response JSON string into a list of UnscrambleSearchBean through an RxJava
 * Function. On success it also saves the search id and any corrected keyword to the user config
 * preferences. On an error response it may log the user out, then throws.
 */
package cn.dorvebex.guideline.model

import android.text.TextUtils
import app.common.prefs.ConfigPreferences
import app.login.SearchResultUtils
import io.reactivex.functions.Function
import app.network.gson.ApiException
import app.util4.LogUtil
import cn.dorvebex.guideline.AppApplication
import org.json.JSONObject

/**
 * 解读-搜索结果
 */
data class UnscrambleSearchBean(
    val id: Int,
    val type: String,
    val title: String,
    val video_url: String,
    val created_at: String,
    val status_time: String,
    val cover_image: String,
    val new_cover_image: String,
    val comment: Int,
    val views: Int,
    val interspecial_profile: String,
    val expert_image: String,
    val expert_name: String,
    val open_type: Int,
    val open_url: String
) : IMultiType {
    /**
     * Fixed group type 10 for every search result bean, consumed through IMultiType.
     */
    override fun groupType(): Int {
        return 10
    }

    companion object {
        /**
         * Each call builds a new Function; because the mapping throws on error responses, an Rx
         * chain using it receives those as errors rather than a list.
         */
        fun list(): Function<String, List<UnscrambleSearchBean>> =
            Function { responseText ->
                val resultList =
                    mutableListOf<UnscrambleSearchBean>()
                // The JSONObject constructor throws JSONException on malformed text, so such a
                // response also fails the mapping.
                val json = JSONObject(responseText)
                val info = json.optString("info")
                // optString returns an empty string for an absent key, so a response with no
                // "info" field counts as success.
                if (TextUtils.isEmpty(info)) {
                    val dataObject = json.optJSONObject("data")
                    // If there is no "data" object, preferences are left untouched and the result
                    // is an empty list.
                    dataObject?.let { data ->
                        val search_id = data.optString("search_id")
                        LogUtil.logInfo("上传医搜统计", "--> UnscrambleSearchBean list 存sp searchId: $search_id")
                        //存储search_id
                        if (!TextUtils.isEmpty(search_id)) {
                            // The search id is written only when non-empty, so an empty one leaves
                            // the previously stored value in place.
                            val sp = ConfigPreferences.userConfig.edit()
                            sp.putString("med_search_search_id", search_id)
                            sp.apply()
                        }
                        val originalKeyWord =
                            data.optString("original_keyword") // 搜索词，无纠错
                        val keyWord = data.optString("keyword") //纠错之后搜索词
                        // 存储纠错词
                        val sp = ConfigPreferences.userConfig.edit()
                        // Example: original "abc" and keyword "abd" stores "abd"; an empty keyword
                        // or one equal to the original removes the key, so an older correction
                        // does not linger.
                        if (keyWord.isNullOrEmpty() || keyWord == originalKeyWord || keyWord.isEmpty()) {
                            sp.remove("med_search_error_correction")
                        } else {
                            sp.putString("med_search_error_correction", keyWord)
                        }
                        sp.apply()
                    }
                    val array = dataObject?.optJSONArray("data_list")
                    // A missing array yields length 0 and an empty list; entries that are not
                    // objects give null from optJSONObject and are skipped.
                    for (i in 0 until (array?.length() ?: 0)) {
                        val obj = array?.optJSONObject(i)
                        obj?.let {
                            // Absent fields become "" or 0 through the opt getters, so a partial
                            // item still produces a bean.
                            resultList.add(
                                UnscrambleSearchBean(
                                    obj.optInt("id"),
                                    obj.optString("type"),
                                    obj.optString("title"),
                                    obj.optString("video_url"),
                                    obj.optString("created_at"),
                                    obj.optString("status_time"),
                                    obj.optString("cover_image"),
                                    obj.optString("new_cover_image"),
                                    obj.optInt("comment"),
                                    obj.optInt("views"),
                                    obj.optString("interspecial_profile"),
                                    obj.optString("expert_image"),
                                    obj.optString("expert_name"),
                                    obj.optInt("open_type"),
                                    obj.optString("open_url")
                                )
                            )
                        }
                    }
                } else {
                    // 返回错误信息
                    val resultCode = json.optString("result_code")
                    // Result code "20002" logs the user out before the exception is thrown.
                    if (resultCode == "20002") {
                        SearchResultUtils.logout2(AppApplication.instance)
                    }
                    // Throws with code 0 and the info text as message, so this path never returns
                    // a list.
                    throw ApiException(0, info)
                }
                resultList
            }
    }
}
