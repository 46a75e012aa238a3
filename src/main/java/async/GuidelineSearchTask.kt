/*
 * Searches guideline ads for a keyword on a background thread, requesting offset 0 with 10
 * results, and passes the raw data field as a string to the callback. Only a non-empty error field
 * triggers onFail; an exception during the request, an empty response or unparsable JSON ends the
 * task with no callback after onStart.
 */
package async

import android.os.AsyncTask
import android.text.TextUtils
import app.util2.AppUtils
import cn.dorvebex.android.api.PromotionApi
import cn.dorvebex.guideline.AppApplication
import listener.ResultCallback
import org.json.JSONException
import org.json.JSONObject

/**
 * 指南搜索
 */
internal class GuidelineSearchTask(
    private val keyword: String,
    private val callback: ResultCallback?
) : AsyncTask<Any?, Int?, String>() {
    /**
     * Written in doInBackground and read in onPostExecute, which AsyncTask runs only after
     * doInBackground returns.
     */
    private var error: Exception? = null

    override fun onPreExecute() {
        callback?.onStart()
    }

    override fun doInBackground(vararg params: Any?): String? = try {
        PromotionApi.getAdListV2(
            "guide_app_Adsearch",
            keyword,
            "0",
            AppApplication.getUserId(),
            0,
            10,
            "guide_android",
            AppUtils.getVersionName(AppApplication.instance)
        )
    } catch (e: Exception) {
        this.error = e
        null
    }

    override fun onPostExecute(jsonStr: String?) {
        // 如果执行api时发生异常，catch住异常，不做任何处理
        if (error != null) return
        if (!TextUtils.isEmpty(jsonStr)) {
            jsonStr?.let {
                try {
                    val json = JSONObject(it)
                    val errErrMsg = json.optString("error", "")
                    if (!TextUtils.isEmpty(errErrMsg)) {
                        callback?.onFail(errErrMsg)
                    } else {
                        callback?.onSuccess(json.optString("data", ""))
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }
    }
}
