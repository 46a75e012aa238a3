/*
 * Wraps one JSON object from a recommendation feed, reading its display fields once at
 * construction. The companion turns a response string into a list of these by walking
 * data_list.circle. Both parsers return an empty or partial list instead of throwing.
 */
package cn.dorvebex.guideline.model

import org.json.JSONObject
import io.reactivex.functions.Function

data class GuidelineRecommendImage(val obj: JSONObject) {

    val openType = obj.optString("open_type")
    val title = obj.optString("title")
    val url = obj.optString("url")
    val imageUrl = obj.optString("image_url")
    /**
     * optInt yields 0 when position_id is absent or not numeric, so this nullable Int is never
     * actually null.
     */
    val positionId: Int? = obj.optInt("position_id")
    val type = obj.optString("info_type")

    companion object {

        /**
         * 推荐栏图片列表
         */
        fun getGuidelineRecommendImageList(json: String?): ArrayList<GuidelineRecommendImage> {
            val rec = ArrayList<GuidelineRecommendImage>()
            try {
                if (json?.isNotEmpty() == true) {
                    val obj = JSONObject(json)
                    val dataList = obj.optJSONObject("data_list")
                    // A missing data_list or circle array ends parsing early and returns the empty
                    // list.
                    val array = dataList?.optJSONArray("circle") ?: return rec
                    for (i in 0 until array.length()) {
                        // A non-object element makes this cast throw; the catch below keeps the
                        // items already added and drops the rest.
                        val jsonObject = array.get(i) as JSONObject
                        rec.add(GuidelineRecommendImage(jsonObject))
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return rec
        }

        fun mapToList(): Function<String, List<GuidelineRecommendImage>> {
            // This is the same parse as getGuidelineRecommendImageList, packaged as an RxJava
            // mapping step; here the input string cannot be null.
            return Function {
                val rec = ArrayList<GuidelineRecommendImage>()
                try {
                    if (it.isNotEmpty()) {
                        JSONObject(it).optJSONObject("data_list")?.optJSONArray("circle")?.let {
                            for (i in 0 until it.length()) {
                                val jsonObject = it.get(i) as JSONObject
                                rec.add(GuidelineRecommendImage(jsonObject))
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                rec
            }
        }
    }
}
