package cn.dorvebex.receiver

import pushreport.PushReporter

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils

import com.vivo.push.model.UPSNotificationMessage
import com.vivo.push.sdk.OpenClientPushMessageReceiver

import java.util.LinkedHashMap

import org.json.JSONObject

import app.util4.LogUtil

/**
 * vivo推送消息接收者
 */
class VIVOPushMessageReceiverImpl : OpenClientPushMessageReceiver() {

    override fun onReceiveRegId(context: Context?, regId: String?) {
        // isEmpty is true for null, so reaching the !! below means regId is non-null.
        if (!TextUtils.isEmpty(regId)) {
            val params = LinkedHashMap<String, String>()
            params["vivo_regid"] = regId!!
            PushReporter.report(params)
        }
    }

    override fun onNotificationMessageClicked(context: Context?, msg: UPSNotificationMessage?) {
        // A null context is skipped because starting the activity needs one.
        if (!TextUtils.isEmpty(msg?.content) && context != null) {
            try {
                val jsonObject = JSONObject(msg?.content)
                // Missing keys give "" for the strings and 0 for id, and only title and url are
                // percent-encoded when the URI is built.
                val type = jsonObject.optString("type")
                val taskId = jsonObject.optString("task_id")
                val id = jsonObject.optLong("id", 0L)
                val title = jsonObject.optString("title", "")
                val url = jsonObject.optString("url", "")
                LogUtil.logDebug(
                    "PushUtil",
                    "vivo收到的推送信息：" + "type = $type" + "task_id = $taskId"
                            + "id = $id" + "title = $title" + "url = $url"
                )
                // Any exception here is caught and logged, including bad JSON and
                // startActivity failures.
                val intent = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("push://cn.dorvebex.guideline.hms/push?type=$type&task_id=$taskId&id=$id&title=${Uri.encode(title)}&url=${Uri.encode(url)}")
                )
                intent.setPackage(context.packageName)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            } catch (e: Exception) {
                LogUtil.logDebug("PushUtil", "vivo推送点击处理失败：$e")
            }
        }
    }

}
