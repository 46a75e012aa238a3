/*
 * Sends the user's last login time to the server on a background thread to sync user info. The
 * user id and a timestamp in seconds are fixed at construction. A non-empty err_msg goes to
 * onFail; otherwise the entire raw response body is passed to onSuccess, while a null or empty
 * body and malformed JSON both call onError with an empty message.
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
 * 同步用户信息
 *
 */
internal class GuidelineSyncTask(
    private val lastLoginTime: Long,
    private val callback: ResultCallback?
) : AsyncTask<Void, Void, String>() {

    private val source: String = "app"
    private val clientType: String = "guide_android"
    private val token: String
    private val timestamp: Long

    init {
        token = AppApplication.getUserId()
        timestamp = System.currentTimeMillis() / 1000
    }

    override fun onPreExecute() {
        super.onPreExecute()
        callback?.onStart()
    }

    override fun doInBackground(vararg params: Void?): String? = try {
        ApiClient.syncUserInfo(
            token,
            lastLoginTime.toString(),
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
                    // The empty check above rejects null, so this assertion cannot throw.
                    callback?.onSuccess(s!!)
                }
            } catch (e: JSONException) {
                e.printStackTrace()
                callback?.onError("")
            }
        } else {
            callback?.onError("")
        }
    }
}
