package cn.dorvebex.guideline.view

import android.os.Bundle
import android.view.LayoutInflater
import cn.dorvebex.android.common.base.BaseActivity
import cn.dorvebex.android.common.view.SwipeBackLayout
import cn.dorvebex.guideline.android.R

/**
 * 可右滑返回的页面：整个窗口内容放进 SwipeBackLayout
 */
open class SwipeBackFragmentActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val layout = LayoutInflater.from(this).inflate(R.layout.swipe_back_base, null) as SwipeBackLayout
        layout.attachToActivity(this)
    }
}
