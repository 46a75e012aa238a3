/*
 * Handles the string reply to a daily-task score request for one task type. On success it asks the
 * owning TaskGetVIPActivity to refresh its task status; on an error it shows the server message
 * and may log the user out.
 */
package cn.dorvebex.guideline.activity

import android.text.TextUtils
import cn.dorvebex.guideline.AppApplication
import app.login.SearchResultUtils
import app.network.gson.ApiObserver
import org.json.JSONException
import org.json.JSONObject
import app.util4.LogUtil

class ScoreCallback(
    private val taskType: String,
    private val activity: TaskGetVIPActivity
) : ApiObserver<String>() {

    override fun onSuccess(t: String) {
        LogUtil.logInfo("获取VIP", "--> 领取进度值 - addDailyTaskScore onSuccess taskType = $taskType, t = $t")
        try {
            // An empty body is dropped with no refresh and no toast.
            if (TextUtils.isEmpty(t)) {
                return
            }
            val json = JSONObject(t)
            val errMsg = json.optString("err_msg")
            // A missing or empty err_msg counts as success. If success_msg is then absent,
            // getString throws, the catch below swallows it, and the refresh is skipped.
            if (TextUtils.isEmpty(errMsg)) {
                val successMsg = json.getString("success_msg")
                LogUtil.logInfo("获取VIP", "--> 领取进度值 addDailyTaskScore taskType = $taskType, successMsg = $successMsg")
                TaskGetVIPActivity.refreshDailyTaskStatusFor(activity)
            } else {
                LogUtil.logInfo("获取VIP", "--> 领取进度值 addDailyTaskScore taskType = $taskType, errMsg = $errMsg")
                activity.showToast(errMsg)
                val resultCode = json.optString("result_code")
                // Only this exact result_code string triggers logout; every other error code just
                // shows the toast.
                if ("20002" == resultCode) {
                    SearchResultUtils.logout2(AppApplication.instance)
                }
            }
        } catch (e: JSONException) {
            // Malformed JSON is only printed, so the activity is left unchanged.
            e.printStackTrace()
        }
    }

}
