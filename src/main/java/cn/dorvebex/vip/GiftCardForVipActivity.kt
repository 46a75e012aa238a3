/*
 * Lets the user redeem a gift-card code for VIP membership. The exchange button checks that the
 * field is not empty, then hands the code to ExchangeTask. The task's callback closes the busy
 * indicator and turns the server reply into a result dialog. Only a successful redemption, once
 * the user confirms the dialog, returns RESULT_OK to the caller and closes the screen.
 */
package cn.dorvebex.vip

import app.analytics.AnalyticsEvents
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import app.binding.GiftCardForVipBinding
import cn.dorvebex.android.common.base.BaseActivity
import cn.dorvebex.guideline.android.R
import com.afollestad.materialdialogs.MaterialDialog
import org.json.JSONObject
import task.ExchangeTask
import app.util4.DateFormatUtil
import app.util4.isEmpty

class GiftCardForVipActivity : BaseActivity() {

    private lateinit var mBinding: GiftCardForVipBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = GiftCardForVipBinding.inflate(layoutInflater)
        setContentView(mBinding.root)

        initViews()
    }

    private fun initViews() {
        setHeaderTitle("指南礼品卡兑换中心")
        mBinding.username.append("欢迎兑换指南VIP")

        mBinding.textViewRules.setOnClickListener {
            startActivity(Intent(this, GiftCardRulesActivity::class.java))
        }

        mBinding.btnExchange.setOnClickListener {
            // Empty input stops here, so neither the exchange request nor the tracking event below
            // happens.
            if (mBinding.etCardNo.isEmpty()) {
                showToast("请输入兑换码")
                return@setOnClickListener
            }
            exchangeCode(mBinding.etCardNo.text.toString())

            AnalyticsEvents.trackEvent("exchange_now_click", "G-立即兑换-点击")
        }
    }

    /**
     * Each of the three callback paths calls dismissBusyProgress first, so the indicator is
     * cleared whether the exchange succeeds, is refused or throws.
     */
    private fun exchangeCode(cdkey: String) {
        ExchangeTask(cdkey, object : VipCallback {
            override fun onError(error: String?) {
                dismissBusyProgress()
                showResult("兑换失败", "${error},如有问题联系客服:${getString(R.string.service_phone_number)}", false)
            }

            override fun onException(exception: Exception) {
                dismissBusyProgress()
                showToast("兑换失败,请重试")
            }

            override fun onSuccess(result: String) {
                dismissBusyProgress()
                val data = JSONObject(result)
                // The reply's data field is read as the new expiry in epoch seconds. optLong gives
                // 0 when the field is missing or not a number, which counts as a failure.
                val expireAt = data.optLong("data")
                if (expireAt > 0) {
                    // Seconds are multiplied by 1000 because the formatter takes milliseconds, so
                    // 1700000000 becomes 1700000000000.
                    val vipExpired = DateFormatUtil.formatDate(expireAt * 1000, "yyyy-MM-dd")
                    showResult("兑换成功", "VIP会员有效期到:$vipExpired", true)
                } else {
                    showResult("兑换失败", "如有问题联系客服:${getString(R.string.service_phone_number)}", false)
                }
            }
        }).execute()
    }

    private fun showResult(title: String, msg: String, success: Boolean) {
        MaterialDialog.Builder(this)
                .title(title)
                .content(msg)
                .positiveText("确定")
                .onPositive { dialog, _ ->
                    dialog.dismiss()
                    // A failed exchange only dismisses the dialog, which keeps the screen open so
                    // the user can try another code.
                    if (success) {
                        setResult(Activity.RESULT_OK, Intent())
                        finish()
                    }
                }
                .show()
    }
}
