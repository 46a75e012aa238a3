/*
 * Logs the read-guide reward click. A VIP user then claims the reward under the fixed key
 * "guide_app_download"; any other user goes through the activity's run helper instead.
 */
package cn.dorvebex.guideline.activity

import app.analytics.AnalyticsEvents

/** # 阅读VIP指南 “领取奖励” 点击 */
internal class ReceiveRewardAction(private val activity: GuidelineTaskCenterV1Activity) : () -> Unit {
    override fun invoke() {
        // 领取奖励点击
        AnalyticsEvents.trackEvent(
            "guide_signin_dailytask_read_receive",
            "G-签到&任务中心页-每日任务-阅读VIP指南-领取奖励点击"
        )
        if (GuidelineTaskCenterV1Activity.isVipUser(activity)) {
            // 已开通 VIP 的用户，领取任务固定“app下载”
            GuidelineTaskCenterV1Activity.receiveTaskReward(activity, "guide_app_download")
        } else {
            GuidelineTaskCenterV1Activity.run(activity)
        }
    }
}
