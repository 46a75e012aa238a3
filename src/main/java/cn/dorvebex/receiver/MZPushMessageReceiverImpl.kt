package cn.dorvebex.receiver

import push.PushReportTask
import pushreport.PushReporter

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils

import cn.dorvebex.guideline.AppApplication

import com.meizu.cloud.pushsdk.MzPushMessageReceiver
import com.meizu.cloud.pushsdk.handler.MzPushMessage
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus

import java.util.HashMap
import java.util.LinkedHashMap

import util.ParamEncryptor

import org.json.JSONException
import org.json.JSONObject

import app.util4.LogUtil

/**
 * 魅族推送消息接收器
 */
class MZPushMessageReceiverImpl : MzPushMessageReceiver() {
    override fun onRegisterStatus(context: Context, registerStatus: RegisterStatus?) {
        // Only the string code "200" counts as success, so a null status or any other code reports
        // nothing.
        if (registerStatus != null && "200" == registerStatus.code) {
            val params = LinkedHashMap<String, String>()
            val pushId = registerStatus.pushId
            // PushReporter receives a one-entry ordered map keyed "mz_pushid".
            params["mz_pushid"] = pushId
            PushReporter.report(params)
        }
    }

    override fun onUnRegisterStatus(context: Context, unRegisterStatus: UnRegisterStatus) {

    }

    override fun onPushStatus(context: Context, pushSwitchStatus: PushSwitchStatus) {

    }

    override fun onSubTagsStatus(context: Context, subTagsStatus: SubTagsStatus) {

    }

    override fun onSubAliasStatus(context: Context, subAliasStatus: SubAliasStatus) {

    }

    override fun onNotificationArrived(context: Context?, mzPushMessage: MzPushMessage?) {
        super.onNotificationArrived(context, mzPushMessage)
        val content = mzPushMessage?.content
        // TextUtils.isEmpty is true for null as well, so a missing message or empty content is
        // skipped without parsing.
        if (!TextUtils.isEmpty(content)) {
            val jsonObject: JSONObject
            try {
                jsonObject = JSONObject(content)
                // optString gives "" when task_id is absent, so a report is still sent, with an
                // empty task id.
                val taskId = jsonObject.optString("task_id")
                val infoMap = buildInfoMap(taskId)
                val reportTask = PushReportTask(infoMap)
                reportTask.execute()
            } catch (e: JSONException) {
                LogUtil.logDebug(MyPushMessageReceiver.TAG, e.message)
            }
        }
    }

    override fun onNotificationClicked(context: Context?, mzPushMessage: MzPushMessage?) {
        super.onNotificationClicked(context, mzPushMessage)
        LogUtil.logDebug("mzzzzz", mzPushMessage?.selfDefineContentString ?: "null")
        if (!TextUtils.isEmpty(mzPushMessage?.selfDefineContentString) && context != null) {
            try {
                // Each text value goes through Uri.encode before it enters the query, so a title
                // such as "a&b" becomes "a%26b" and cannot split into a new parameter. id falls
                // back to 0 when it is missing or not numeric.
                val jsonObject = JSONObject(mzPushMessage?.selfDefineContentString)
                val type = jsonObject.optString("type")
                val taskId = jsonObject.optString("task_id")
                val id = jsonObject.optLong("id", 0L)
                val title = jsonObject.optString("title", "")
                val url = jsonObject.optString("url", "")
                val intent = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("push://cn.dorvebex.guideline.hms/push?type=${Uri.encode(type)}&task_id=${Uri.encode(taskId)}&id=$id&title=${Uri.encode(title)}&url=${Uri.encode(url)}")
                )
                // setPackage limits the VIEW intent to activities inside this app. NEW_TASK: a
                // receiver context is not an Activity.
                intent.setPackage(context.packageName)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 构建推送日志明细数据
     * @param taskId 推送任务id
     * @return 推送日志明细数据
     */
    private fun buildInfoMap(taskId: String): HashMap<String, Any> {
        // Serializes app_id, device_type, user_id and task_id into one JSON string, encrypts it
        // with ParamEncryptor and returns it as the only map entry, keyed "info". If a put throws,
        // the fields added before it are still serialized and sent.
        val infoMap = HashMap<String, Any>()
        val jsonObject = JSONObject()
        try {
            jsonObject.put("app_id", "guide_android")
            jsonObject.put("device_type", "android")
            jsonObject.put("user_id", AppApplication.getUserId())
            jsonObject.put("task_id", taskId)
        } catch (e: JSONException) {
            LogUtil.logDebug(MyPushMessageReceiver.TAG, e.message)
        }
        val s = jsonObject.toString()
        val info = ParamEncryptor.encrypt(s)
        infoMap["info"] = info
        return infoMap
    }
}
