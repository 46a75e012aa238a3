package cn.dorvebex.guideline.activity

import app.analytics.AnalyticsEvents
import android.content.Intent
import cn.dorvebex.guideline.my.activity.wxbind.WxOfficialBindActivity

/** # 绑定关注公众号 “去完成” 点击 */
internal class WxOfficialBindAction(private val activity: GuidelineTaskCenterV1Activity) : () -> Unit {
    /**
     * Tracks the click as the start of the WeChat task, then opens the official-account binding page.
     */
    override fun invoke() {
        AnalyticsEvents.trackEvent(
            AnalyticsEvents.guideTaskWechatStart,
            "G-有奖任务页-绑定关注公众号-去完成-点击"
        )
        // 跳转绑定微信公众号页面
        activity.startActivity(
            Intent(
                GuidelineTaskCenterV1Activity.getContext(
                    activity
                ), WxOfficialBindActivity::class.java
            )
        )
    }
}
