/*
 * Shows a fixed purchase-failure screen. The view binding is inflated and set as content before
 * the header gets its literal title, and the single button closes the activity.
 */
package cn.dorvebex.vip

import android.os.Bundle
import cn.dorvebex.android.common.base.BaseActivity
import app.binding.PayResultBinding

class PayResultActivity : BaseActivity() {

    private lateinit var mBinding: PayResultBinding

    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = PayResultBinding.inflate(layoutInflater)
        setContentView(mBinding.root)
        setHeaderTitle("购买失败")
        mBinding.btn.setOnClickListener {
            finish()
        }
    }

}
