/*
 * Claims the share-guide reward. It logs the click and marks the guide as shared, both on the
 * activity and in user preferences. It then logs the flag and claims the reward under the key
 * "guide_app_share".
 */
package cn.dorvebex.guideline.activity

import app.analytics.AnalyticsEvents
import app.common.prefs.ConfigPreferences
import app.util4.LogUtil

/** # 分享指南 “领取奖励” 点击 */
internal class ShareRewardAction(private val activity: GuidelineTaskCenterV1Activity) : () -> Unit {
    override fun invoke() {
        // 领取奖励点击
        AnalyticsEvents.trackEvent(
            "guide_signin_dailytask_share_receive",
            "G-签到&任务中心页-每日任务-分享指南-领取奖励点击"
        )
        GuidelineTaskCenterV1Activity.setSharedGuide(activity, true)
        val editor = ConfigPreferences.userConfig.edit()
        editor.putBoolean("isSharedGuide", true)
        // commit() writes the flag synchronously, so it is saved before the reward request starts.
        editor.commit()
        LogUtil.logInfo(
            GuidelineTaskCenterV1Activity.getLogTag(activity),
            "--> 添加每日任务-分享指南 addTheDailyTask 点击领取奖励后 isSharedGuide = " + GuidelineTaskCenterV1Activity.isSharedGuide(activity)
        )
        GuidelineTaskCenterV1Activity.receiveTaskReward(activity, "guide_app_share")
    }
}
