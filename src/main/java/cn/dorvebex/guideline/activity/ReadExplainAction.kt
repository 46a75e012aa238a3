/*
 * Handles "go complete" for the read VIP guide task. It logs the click, then sends a broadcast
 * limited to this app's package so the home screen can switch tabs, and closes the task center.
 */
package cn.dorvebex.guideline.activity

import app.analytics.AnalyticsEvents
import android.content.Intent
import cn.dorvebex.guideline.AppApplication

/** # 阅读VIP指南 “去完成” 点击 */
internal class ReadExplainAction(private val activity: GuidelineTaskCenterV1Activity) : () -> Unit {
    override fun invoke() {
        AnalyticsEvents.trackEvent(
            "guide_signin_dailytask_read_explain",
            "G-签到&任务中心页-每日任务-阅读VIP指南-去完成点击"
        )
        // 发送广播，让首页切换到VIP指南模块
        activity.intent = Intent("cn.dorvebex.guideline.broadcast.HOME_VIP_GUIDE_TAB")
        activity.intent.setPackage(AppApplication.appContext.packageName)
        // The intent is stored as the activity's own intent before sending, and the activity
        // finishes only after the broadcast has gone out.
        GuidelineTaskCenterV1Activity.getContext(activity).sendBroadcast(activity.intent)
        activity.finish()
    }
}
