package cn.dorvebex.guideline.my.activity.wxbind

import android.os.Bundle
import app.analytics.PrefKeys
import app.binding.WxBindSuccessBinding
import app.common.prefs.ConfigPreferences
import app.util2.DateUtils
import cn.dorvebex.android.common.base.BaseActivity

/**
 * Shown when the WeChat bind reward has been sent (status "已发放"). The "sendTime" extra is the
 * send time in seconds. Opening it marks the reward as viewed, which the task list checks.
 */
class WxBindSuccessActivity : BaseActivity() {
    private lateinit var mBinding: WxBindSuccessBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = WxBindSuccessBinding.inflate(layoutInflater)
        setContentView(mBinding.root)
        setHeaderTitle("微信绑定")
        val sendTime = intent.getLongExtra("sendTime", 0)
        mBinding.tvWxBindSuccess.text =
            "奖励已于" + DateUtils.formatSeconds(sendTime.toInt(), "yyyy-MM-dd HH:mm") + "发放"
        ConfigPreferences.appConfig.edit()
            .putString(PrefKeys.WECHAT_REWARD_VIEWED, "Y")
            .apply()
        mBinding.btnWxBindKnow.setOnClickListener { finish() }
    }
}
