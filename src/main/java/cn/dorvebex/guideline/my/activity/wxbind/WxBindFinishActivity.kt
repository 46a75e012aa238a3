/*
 * Shows the last step of the WeChat binding flow: it marks both steps in the shared header as
 * done, and its finish button logs an analytics event and closes the screen.
 * WxOfficialBindActivity opens it once the bind check succeeds.
 */
package cn.dorvebex.guideline.my.activity.wxbind

import app.analytics.AnalyticsEvents
import android.os.Bundle
import app.binding.WxBindFinishBinding
import cn.dorvebex.android.common.base.BaseActivity

class WxBindFinishActivity : BaseActivity() {
    private lateinit var mBinding: WxBindFinishBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = WxBindFinishBinding.inflate(layoutInflater)
        setContentView(mBinding.root)
        setHeaderTitle("微信绑定")
        // Step one, step two and the line joining them are all selected, so the header shows both
        // steps as complete.
        mBinding.headerBinding.wxNumStepOneText.isSelected = true
        mBinding.headerBinding.stepOneText.isSelected = true

        mBinding.headerBinding.wxLineZero.isSelected = true
        mBinding.headerBinding.stepTwoText.isSelected = true
        mBinding.headerBinding.wxNumStepTwoText.isSelected = true
        mBinding.btnBindFinish.setOnClickListener {
            AnalyticsEvents.trackEvent(
                AnalyticsEvents.guideTaskWechatDetailEnd,
                "G-绑定关注公众号任务页-完成-点击"
            )
            finish()
        }
    }
}
