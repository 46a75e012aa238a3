package cn.dorvebex.vip.ui

import android.os.Bundle

import cn.dorvebex.android.common.base.BaseActivity
import cn.dorvebex.guideline.android.R

import app.util4.applyTransaction

class GiftVipActivity: BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_fragment_container)
        setHeaderTitle("赠送好友会员")
        // This runs only on first creation; after recreation the restored GiftVipCardFragment
        // stays in the container.
        if (savedInstanceState == null) {
            supportFragmentManager.applyTransaction {
                replace(R.id.container, GiftVipCardFragment(), "GiftVipCardFragment")
            }
        }
    }
}
