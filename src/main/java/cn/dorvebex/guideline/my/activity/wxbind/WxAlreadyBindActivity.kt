package cn.dorvebex.guideline.my.activity.wxbind

import android.os.Bundle
import app.binding.WxAlreadyBindBinding
import cn.dorvebex.android.common.base.BaseActivity

/**
 * Shown when the WeChat bind task is already done (status "已完成").
 */
class WxAlreadyBindActivity : BaseActivity() {
    private lateinit var mBinding: WxAlreadyBindBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = WxAlreadyBindBinding.inflate(layoutInflater)
        setContentView(mBinding.root)
        setHeaderTitle("微信绑定")
    }
}
