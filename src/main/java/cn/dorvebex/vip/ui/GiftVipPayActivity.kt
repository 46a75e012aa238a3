/*
 * Takes the goods id, quantity, amount and title from the launching intent and shows them. On the
 * pay tap, it sends a charge request with the chosen channel. The raw JSON response either carries
 * an error message or a "data" object, which is passed to PaymentManager.pay. Both paths yield a
 * Result2, so one subscriber handles them: success resets VipManager, sets RESULT_OK and finishes,
 * and an error shows its message. payUtil is attached in onCreate before the pay button is wired
 * up, and it is detached before finishing.
 */
package cn.dorvebex.vip.ui

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils

import app.analytics.AnalyticsEvents
import app.binding.GiftVipPayBinding
import app.collect.UserRepo
import app.di.AppComponentHolder
import app.pay2.PaymentManager
import app.result.Result2
import app.util2.AppUtils
import app.util2.DeviceInfo
import app.util4.bindLifecycle

import cn.dorvebex.android.api.ResultTransformers
import cn.dorvebex.android.common.base.BaseActivity
import cn.dorvebex.guideline.AppApplication
import cn.dorvebex.view.PayView

import org.json.JSONObject

import vipstatus.VipManager

import javax.inject.Inject

class GiftVipPayActivity : BaseActivity() {

    private lateinit var mBinding: GiftVipPayBinding

    /**
     * goodId, goodNumber and amount default to 0 when the intent lacks the extra, and they are
     * sent as they are in the charge request.
     */
    private var goodId: Int = 0

    private var goodNumber: Int = 0

    private var amount: Float = 0F

    @Inject
    lateinit var payUtil: PaymentManager

    @Inject
    lateinit var userRepo: UserRepo

    private fun submitPayment() {
        showBusyProgress()
        //组装支付请求参数
        val map = mutableMapOf<String, Any>()
        map["timestamp"] = System.currentTimeMillis() / 1000
        map["resource"] = "app"
        map["app_name"] = "guide_android"
        map["user_id"] = AppApplication.getCurrentUserid()
        map["good_id"] = goodId
        map["good_num"] = goodNumber
        map["amount"] = amount
        // Used as an expression over the two PayChannel values without an else branch, this when
        // must stay exhaustive, so a new channel will not compile until it gets a mapping.
        map["pay_channel"] = when (mBinding.payView.getChannel()) {
            PayView.PayChannel.ALI -> "alipay"
            PayView.PayChannel.WECHAT -> "wechat"
        }
        map["app_version"] = AppUtils.getVersionName(AppApplication.instance)
        map["vid"] = DeviceInfo.getVid()
        userRepo.chargeVipCoupon(map)
            .flatMap { response ->
                val obj = JSONObject(response)
                // A missing error_msg key and an empty one both count as no error. If "data" is
                // then absent, getJSONObject throws, and the stream error callback shows "支付失败".
                val errorMsg = obj.optString("error_msg", "")
                if (TextUtils.isEmpty(errorMsg)) {
                    payUtil.pay("pplus", obj.getJSONObject("data").toString())
                } else {
                    // Wrapping the server message in Result2.Error lets this branch reach the
                    // subscriber the same way a payment error does.
                    io.reactivex.Observable.just(Result2.Error(errorMsg))
                }
            }
            .compose(ResultTransformers.schedulerTransformer())
            .bindLifecycle(this)
            .subscribe(
                {
                    dismissBusyProgress()
                    when (it) {
                        is Result2.Success -> {
                            showToast("支付成功")
                            VipManager.reset()
                            payUtil.detachFromActivity(this)
                            // RESULT_OK tells an activity that started this screen for a result
                            // that the payment went through.
                            setResult(Activity.RESULT_OK)
                            finish()
                        }
                        is Result2.Error -> {
                            showToast(it.msg)
                        }
                    }
                },
                {
                    dismissBusyProgress()
                    showToast("支付失败")
                }
            )
    }

    private fun bindIntentData() {
        intent?.run {
            goodId = getIntExtra("goodId", 0)
            goodNumber = getIntExtra("goodNumber", 0)
            amount = getFloatExtra("amount", 0F)
            title = getStringExtra("title")
            // With title "VIP", goodNumber 3 and amount 30.0F, this shows "VIP x 3", "¥30.0" and
            // "小计: ¥30.0".
            mBinding.textTitle.text = "$title x $goodNumber"
            mBinding.textPrice.text = "¥$amount"
            mBinding.textPriceSum.text = "小计: ¥$amount"
        }
        mBinding.textPay.setOnClickListener {
            // Every tap both submits and logs the event.
            submitPayment()
            AnalyticsEvents.trackEvent("account_gift_vip_settlement_confirmpayment",
                "G-我的-赠送好友VIP-结算中心-确认支付点击")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = GiftVipPayBinding.inflate(layoutInflater)
        setContentView(mBinding.root)
        AppComponentHolder.obtain().appComponent.inject(this)
        setHeaderTitle("结算中心")
        payUtil.attachToActivity(this)
        bindIntentData()
    }

    override fun finish() {
        // Detached here rather than in onDestroy: by then the activity has stopped and can no
        // longer commit the dispatcher's removal.
        payUtil.detachFromActivity(this)
        super.finish()
    }

    companion object

}
