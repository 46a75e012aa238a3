/*
 * Shows a fixed notice screen whose header title is a literal string. The view binding supplies
 * the layout, and its only button closes the activity through finish() without setting a result.
 */
package cn.dorvebex.vip

import android.os.Bundle
import cn.dorvebex.android.common.base.BaseActivity
import app.binding.VipNotAvailableBinding

class VipNotAvailableActivity : BaseActivity() {

    private lateinit var mBinding: VipNotAvailableBinding

    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = VipNotAvailableBinding.inflate(layoutInflater)
        setContentView(mBinding.root)
        setHeaderTitle("用户须知")
        mBinding.btn.setOnClickListener {
            finish()
        }
    }

}
