/*
 * Holds a navigation entry and an RxJava mapping function that turns a raw JSON reply into a list
 * of entries. The function parses the string with org.json and checks that err_msg is empty. It
 * then passes the data_list array to Gson, which fills each Nav through its SerializedName keys.
 */
package cn.dorvebex.guideline.model

import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import io.reactivex.functions.Function

class Nav constructor(
        @SerializedName("id") var id: Int,
        @SerializedName("name") var name: String,
        @SerializedName("open_type") var openType: String,
        @SerializedName("app_id") var appId: String,
        @SerializedName("url") var url: String,
        @SerializedName("thumb") var thumb: String,
        @SerializedName("login") var isLogin: Int
) {
        companion object {
                /**
                 * Each call builds a new Function. It yields null instead of a list when there is
                 * an error message, when data_list is empty or when the JSON is malformed.
                 */
                fun adList(): Function<String, List<Nav>> {
                        return Function { source ->
                                try {
                                        val json = JSONObject(source)
                                        if (TextUtils.isEmpty(json.optString("err_msg"))) {
                                                val jsonArray = json.getJSONArray("data_list")
                                                if (jsonArray.length() > 0) {
                                                        val adListString = jsonArray.toString()
                                                        // The anonymous TypeToken keeps the List<Nav>
                                                        // element type, which a plain class literal would
                                                        // lose to erasure.
                                                        return@Function Gson().fromJson(adListString, object : TypeToken<List<Nav>>() {
                                                        }.type)
                                                }
                                        }
                                } catch (e: JSONException) {
                                        e.printStackTrace()
                                }
                                null
                        }
                }
        }
}
