/*
 * Maps a raw response string to the string form of a Result2 for use as an RxJava map step. A true
 * status gives the Success text; anything else gives the Error text carrying info.
 */
package app.find.model

import org.json.JSONException
import org.json.JSONObject
import app.result.Result2
import io.reactivex.functions.Function
import app.util4.LogUtil

class MedTjParser {
    companion object {
        fun getParser(): Function<String, String> {
            return Function<String, String>({ responseString: String -> parseMedTj(responseString) })
        }

        /**
         * 解析返回数据
         *
         * @throws JSONException
         */
        @Throws(JSONException::class)
        private fun parseMedTj(json: String): String {
            LogUtil.logDebug("parseMedTjFunction", json)
            val jsonRoot = JSONObject(json)

            // Callers receive only toString() of the Result2, not the object itself, so they work
            // with its text.
            return when {
                jsonRoot.optBoolean("status", false) -> {
                    Result2.Success("成功").toString()
                }
                else -> {
                    val info = jsonRoot.optString("info", "请求失败,请重试")
                    Result2.Error(info).toString()
                }
            }
        }
    }
}
