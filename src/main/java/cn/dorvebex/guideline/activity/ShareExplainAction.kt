/*
 * Logs the share-guide "go complete" click, then opens the sign-in rule screen with the extra
 * signTaskType set to 2.
 */
package cn.dorvebex.guideline.activity

import app.analytics.AnalyticsEvents
import android.content.Intent

/** # 分享指南 “去完成” 点击 */
internal class ShareExplainAction(private val activity: GuidelineTaskCenterV1Activity) : () -> Unit {
    override fun invoke() {
        AnalyticsEvents.trackEvent(
            "guide_signin_dailytask_share_explain",
            "G-签到&任务中心页-每日任务-分享指南-去完成点击"
        )
        activity.startActivity(Intent(activity, GuideSignInRuleActivity::class.java).putExtra("signTaskType", 2))
    }
}
