package cn.dorvebex.guideline.activity

import analytics.Tracker
import android.content.Intent
import cn.dorvebex.guideline.my.activity.wxbind.WxOfficialBindActivity

/** # 绑定关注公众号 “去完成” 点击 */
internal class WxOfficialBindAction(private val activity: GuidelineTaskCenterV1Activity) : () -> Unit {
    /**
     * Tracks the click under the current page name, then opens the official-account binding page.
     */
    override fun invoke() {
        Tracker.trackEvent(
            Tracker.pageName,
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
