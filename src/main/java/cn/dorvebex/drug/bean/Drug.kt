/*
 * Describes one drug search hit and turns a raw JSON search response into a list of them.
 * Drug.list returns an RxJava Function, so it can be passed to map on a stream of response
 * strings. Besides parsing, it writes the search_id and keyword-correction state into
 * ConfigPreferences.userConfig. It throws ApiException when the response carries an error.
 */
package cn.dorvebex.drug.bean

import android.text.TextUtils
import app.common.prefs.ConfigPreferences
import app.login.SearchResultUtils
import app.network.gson.ApiException
import app.util4.LogUtil
import cn.dorvebex.guideline.AppApplication
import cn.dorvebex.guideline.model.IMultiType
import org.json.JSONObject
import io.reactivex.functions.Function

data class Drug(
    val name: String,
    val tradeMarkName: String?,
    val corporationName: String?,
    val shangPinName: String?,
    val shangBiaoName: String?,
    val corporationNameAB: String?,
    val chem_yuanyan:Int,
    val specificationSimple: String,
    val url: String,
    val detailId: String,
    val typeid:Int = 0
) : IMultiType {

    /**
     * Every Drug reports the same group type, 4.
     */
    override fun groupType(): Int {
        return 4
    }

    override fun toString(): String {
        return "Drug(" +
                   "name='$name', " +
                   "tradeMarkName='$tradeMarkName', " +
                   "corporationName='$corporationName', " +
                   "shangPinName='$shangPinName', " +
                   "shangBiaoName='$shangBiaoName', " +
                   "corporationNameAB='$corporationNameAB', " +
                   "chem_yuanyan=$chem_yuanyan, " +
                    "specificationSimple = $specificationSimple, "+
                   "url='$url', " +
                   "detailId='$detailId', " +
                   "typeid='$typeid')"
    }

    companion object {
        /**
         * The JSONObject constructor throws JSONException when data is not valid JSON.
         */
        fun list() = Function<String, List<Drug>> { data ->
            val list = ArrayList<Drug>()
            val json = JSONObject(data)
            val infoErrorId = json.optString("info")
            // Any non-empty info string marks an error, and that text becomes the ApiException
            // message. optString gives an empty string for an absent key, so normal responses pass
            // through.
            if (infoErrorId.isNotEmpty()) {
                val resultCode = json.optString("result_code")
                // Only this result_code also calls SearchResultUtils.logout2 before the exception
                // is thrown.
                if (resultCode == "20002") {
                    SearchResultUtils.logout2(AppApplication.instance)
                }
                throw ApiException(0, infoErrorId)
            }
            val dataObject = json.optJSONObject("data")
            dataObject?.also {
                val searchId = it.optString("search_id")
                LogUtil.logInfo("上传医搜统计", "--> Drug list 存sp searchId: $searchId")
                // An empty search_id leaves the previously stored value in place.
                if (!TextUtils.isEmpty(searchId)) {
                    val edit = ConfigPreferences.userConfig.edit()
                    edit.putString("med_search_search_id", searchId)
                    edit.apply()
                }
                val originalKeyword = it.optString("original_keyword")
                val keyword = it.optString("keyword")
                val edit = ConfigPreferences.userConfig.edit()
                // A correction is stored only when the server keyword differs from the original:
                // original_keyword "asprin" with keyword "aspirin" stores "aspirin". An equal or
                // empty keyword removes the entry.
                if (keyword.isNotEmpty() && keyword != originalKeyword) {
                    edit.putString("med_search_error_correction", keyword)
                } else {
                    edit.remove("med_search_error_correction")
                }
                edit.apply()
            }
            // A missing data object or data_list yields an empty list rather than an error.
            val array = dataObject?.optJSONArray("data_list")
            var i = 0
            while (array != null && i < array.length()) {
                val jsonObject = array.optJSONObject(i)
                // Entries that are not JSON objects are skipped, so the result can be shorter than
                // the array.
                if (jsonObject != null) {
                    // optString and optInt fill absent fields with empty strings and 0, so the
                    // nullable fields are never null from this parser.
                    val name = jsonObject.optString("name")
                    val tradeMarkName = jsonObject.optString("tradeMarkName")
                    val corporationName = jsonObject.optString("corporationName")
                    val shangPinName = jsonObject.optString("shangPinName")
                    val shangBiaoName = jsonObject.optString("shangBiaoName")
                    val corporationNameAB = jsonObject.optString("corporationNameAB")
                    val chemYuanYan = jsonObject.optInt("chem_yuanyan")
                    val specificationSimple = jsonObject.optString("specificationSimple")
                    val url = jsonObject.optString("url")
                    val detailId = jsonObject.optString("detailId")
                    val typeId = jsonObject.optInt("typeid")
                    val drug = Drug(
                        name = name,
                        tradeMarkName = tradeMarkName,
                        corporationName = corporationName,
                        shangPinName = shangPinName,
                        shangBiaoName = shangBiaoName,
                        corporationNameAB = corporationNameAB,
                        chem_yuanyan = chemYuanYan,
                        specificationSimple = specificationSimple,
                        url = url,
                        detailId = detailId,
                        typeid = typeId
                    )
                    list.add(drug)
                }
                i++
            }
            list
        }
    }
}
