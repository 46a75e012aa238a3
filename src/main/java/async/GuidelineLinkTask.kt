/*
 * Requests a guideline's jump link on a background thread and hands the url to the callback. The
 * user id and a timestamp in seconds are captured when the task is constructed, so they reflect
 * creation time rather than execution time. A non-empty err_msg goes to onFail; a missing data
 * object, a null or empty body and malformed JSON all go to onError with one fixed message.
 */
package async

import android.text.TextUtils
import cn.dorvebex.android.api.ApiClient
import cn.dorvebex.guideline.AppApplication
import com.artifex.mupdfdemo.AsyncTask
import listener.ResultCallback
import org.json.JSONException
import org.json.JSONObject

/**
 * 获取指南跳转链接
 *
 */
internal class GuidelineLinkTask(
    private val guideId: Long,
    private val subType: Int,
    private val callback: ResultCallback?
) : AsyncTask<Void, Void, String>() {

    private val source: String = "app"
    private val clientType: String = "guide_android"
    private val token: String
    private val timestamp: Long

    init {
        token = AppApplication.getUserId()
        // Integer division drops the milliseconds, e.g. 12345 ms becomes 12 seconds.
        timestamp = System.currentTimeMillis() / 1000
    }

    override fun onPreExecute() {
        super.onPreExecute()
        callback?.onStart()
    }

    override fun doInBackground(vararg params: Void?): String? = try {
        ApiClient.getGuidelineLink(
            token,
            guideId.toString(),
            subType.toString(),
            source,
            timestamp.toString(),
            clientType
        )
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }

    override fun onPostExecute(s: String?) {
        if (!TextUtils.isEmpty(s)) {
            try {
                val json = JSONObject(s)
                val errMsg = json.optString("err_msg", "")
                if (!TextUtils.isEmpty(errMsg))
                    callback?.onFail(errMsg)
                else {
                    if (callback != null) {
                        val jsonObject = json.optJSONObject("data")
                        // On a present data object optString returns an empty string when url is
                        // absent, so only a missing data object gives null here.
                        val url = jsonObject?.optString("url")
                        if (url == null) callback.onError("邀请出错，请稍后再试") else callback.onSuccess(url)
                    }
                }
            } catch (e: JSONException) {
                e.printStackTrace()
                callback?.onError("邀请出错，请稍后再试")
            }
        } else {
            // A failed request arrives here as null and gets this fixed message; an unparsable
            // body gets the same message from the catch above.
            callback?.onError("邀请出错，请稍后再试")
        }
    }
}
