/*
 * Fetches guideline details for one id on a background thread and reports through the callback,
 * with onStart before the request and then one outcome after parsing. A null or empty response, a
 * non-empty error_msg or malformed JSON leads to onFail; otherwise the data object is wrapped and
 * delivered to onSuccess.
 */
package async

import android.text.TextUtils
import cn.dorvebex.android.api.ApiClient
import cn.dorvebex.guideline.model.GuidelineUnscrambleDetails
import com.artifex.mupdfdemo.AsyncTask
import org.json.JSONException
import org.json.JSONObject

/**
 * 指南详情内容访问接口
 */
internal class GuidelineDetailsTask(
    private val mGid: Int,
    private val callback: GuidelineDetailsCallback?
) : AsyncTask<Void, Void, String>() {
    override fun onPreExecute() {
        super.onPreExecute()
        callback?.onStart()
    }

    override fun onPostExecute(s: String?) {
        if (TextUtils.isEmpty(s)) {
            callback?.onFail("操作失败")
        } else {
            try {
                val json = JSONObject(s)
                val errorMsg = json.optString("error_msg", "")
                if (!TextUtils.isEmpty(errorMsg)) {
                    callback?.onFail(errorMsg)
                } else {
                    callback?.onSuccess(GuidelineUnscrambleDetails(json.optJSONObject("data")))
                }
            } catch (e: JSONException) {
                e.printStackTrace()
                callback?.onFail("操作失败")
            }
        }
    }

    /**
     * Any exception, including network errors, becomes null, so onPostExecute reports the generic
     * failure.
     */
    override fun doInBackground(vararg params: Void?): String? = try {
        ApiClient.getGuidelineDetails(mGid)
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}
