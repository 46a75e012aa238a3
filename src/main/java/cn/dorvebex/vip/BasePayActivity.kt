package cn.dorvebex.vip

import android.app.Activity
import android.content.Intent
import cn.dorvebex.android.common.base.BaseActivity
import com.pingplusplus.android.Pingpp
import vipstatus.VipManager

/**
 * Base of the older pay screens: pays a charge through Ping++ and turns the answer into
 * onPayResult(result, errMsg, extraMsg), with result one of the payStatus values.
 */
abstract class BasePayActivity : BaseActivity() {
    protected val payStatus = PayStatus
    protected val payTag = "pay"

    /** Id of the group the screen shows its VIP packages in. */
    protected abstract fun setVipGroupId(): Int

    protected abstract fun onPayResult(result: String, errMsg: String, extraMsg: String)

    protected abstract fun showError()

    open fun pay(data: String) {
        Pingpp.createPayment(this, data)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT && resultCode == Activity.RESULT_OK && data != null) {
            onPayResult(data.getStringExtra("pay_result") ?: payStatus.unknown(),
                data.getStringExtra("error_msg") ?: "", data.getStringExtra("extra_msg") ?: "")
        }
    }

    /** A paid order changes the VIP state, so the cached one is dropped. */
    protected fun onPaySuccess() {
        VipManager.reset()
    }

    protected fun showLoadingDialog() = showBusyProgress()

    protected fun hideLoadingDialog() = dismissBusyProgress()

    protected fun setToolbarTitle(title: String) = setHeaderTitle(title)

    /** The pay_result values Ping++ answers with. */
    object PayStatus {
        fun success() = "success"
        fun cancel() = "cancel"
        fun failed() = "fail"
        fun error() = "invalid"
        fun unknown() = "unknown"
    }
}
