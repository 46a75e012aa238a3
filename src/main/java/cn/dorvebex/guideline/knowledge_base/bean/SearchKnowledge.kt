/*
 * Turns a search response JSON string into SearchKnowledge items for a multi-type list, through
 * the RxJava Function that list() builds. While parsing, it saves the response's search id and any
 * keyword correction to user preferences. An empty "info" field means success; otherwise one
 * result code also triggers logout, and an ApiException is thrown.
 */
package cn.dorvebex.guideline.knowledge_base.bean

import android.text.TextUtils
import app.common.prefs.ConfigPreferences
import app.login.SearchResultUtils
import app.network.gson.ApiException
import app.util4.LogUtil
import cn.dorvebex.guideline.AppApplication
import cn.dorvebex.guideline.model.IMultiType
import com.google.gson.annotations.SerializedName
import org.json.JSONObject
import io.reactivex.functions.Function

/**
 * item search result knowledge
 */
class SearchKnowledge(
    @field:SerializedName("wiki_name")
    val wikiName: String,
    @field:SerializedName("wiki_id")
    val wikiId: Int
) : IMultiType {
    /**
     * Returns the constant 12 that tags this item among other IMultiType implementations.
     */
    override fun groupType(): Int {
        return 12
    }

    companion object {
        fun list(): Function<String, List<SearchKnowledge>> {
            // Each time the Function is applied it parses, writes preferences and may log out, so
            // it is not a pure mapping.
            return Function { json: String ->
                val info: String
                val list: MutableList<SearchKnowledge> = ArrayList()
                val jsonObject = JSONObject(json)
                // optString gives an empty string when "info" is absent, so a missing field counts
                // as success.
                val errorMsg = jsonObject.optString("info")
                if (errorMsg.isEmpty()) {
                    val dataObj = jsonObject.optJSONObject("data")
                    if (dataObj != null) {
                        info = dataObj.optString("search_id")

                        // 上传医搜统计保存sp
                        LogUtil.logInfo(
                            "上传医搜统计",
                            "--> SearchKnowledge list 存sp searchId: $info"
                        )
                        // The search id is stored only when non-empty, so an earlier value
                        // survives a response that lacks one.
                        if (!TextUtils.isEmpty(info)) {
                            val edit =
                                ConfigPreferences.userConfig.edit()
                            edit.putString("med_search_search_id", info)
                            edit.apply()
                        }
                        //保存纠错
                        val original = dataObj.optString("original_keyword")
                        // Example: original "abc" with keyword "abd" stores "abd"; an empty
                        // keyword or one equal to "abc" removes the stored correction.
                        val corrKeyword = dataObj.optString("keyword")
                        val sp =
                            ConfigPreferences.userConfig.edit()
                        if (corrKeyword.length > 0 && corrKeyword != original) {
                            // 判断keyword存在且纠错后的与用户输入前不相同。（纠错前后相同认为没有纠错，如已存在则删除，）
                            sp.putString("med_search_error_correction", corrKeyword)
                        } else {
                            // 不满足就删掉该字段
                            sp.remove("med_search_error_correction")
                        }
                        sp.apply()
                    }

                    // Without a "data" object the array is null, the loop never runs and an empty
                    // list is returned.
                    val array = dataObj?.optJSONArray("data_list")
                    var i = 0
                    while (array != null && i < array.length()) {
                        // Elements that are not objects are skipped; a missing name becomes an
                        // empty string and a missing id becomes 0.
                        val inlyObj = array.optJSONObject(i)
                        if (inlyObj != null) {
                            val wikiName = inlyObj.optString("wiki_name")
                            val wikiId = inlyObj.optInt("wiki_id")
                            list.add(SearchKnowledge(wikiName, wikiId))
                        }
                        i++
                    }
                } else {
                    val errorCode = jsonObject.optString("result_code")
                    // optString turns a numeric code into text, so both 20002 and "20002" match.
                    if (errorCode == "20002") {
                        //结果码20002时直接logout
                        SearchResultUtils.logout2(AppApplication.instance)
                    }
                    // The throw also follows a logout, so the stream fails with the server's
                    // message and the error code 0.
                    throw ApiException(0, errorMsg)
                }
                list
            }
        }
    }
}
