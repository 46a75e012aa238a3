/*
 * Handles the membership-expiry lookup for payment route 3, which also carries the payment trade
 * number. On status 0, order types 51064 and 100094 open the drug-knowledge view with the order
 * number, trade number and expiry. Other order types open the upgrade guide with route 3.
 */
package cn.dorvebex.vip.ui

import app.network.gson.ApiObserver
import app.result.Result2
import app.util4.ToastUtils

class ExpiryRouteThreeCallback(
    private val orderType: Int,
    private val fragment: GuidelineVipFragment,
    private val orderNo: String,
    private val payTradeNo: String
) : ApiObserver<Result2<Pair<Int, String>>>() {
    /**
     * super.onError runs before the toast, so the base observer's own error handling comes first.
     */
    override fun onError(e: Throwable) {
        super.onError(e)
        ToastUtils.showShort(e.localizedMessage)
    }

    override fun onSuccess(t: Result2<Pair<Int, String>>) {
        when (t) {
            is Result2.Success -> {
                val expiry = t.data
                // Statuses -1 and -2 show a retry toast; any other code produces no call and no
                // message.
                when (expiry.first) {
                    0 -> {
                        when (orderType) {
                            51064 -> {
                                showDrugKnowledgeFromPay(fragment, orderNo, payTradeNo, expiry.second)
                            }
                            100094 -> {
                                showDrugKnowledgeFromPay(fragment, orderNo, payTradeNo, expiry.second)
                            }
                            else -> {
                                showGuideUpgradeFromPay(fragment, 3, orderNo, expiry.second)
                            }
                        }
                    }
                    -1, -2 -> {
                        ToastUtils.showShort("查询会员到期时间失败，请稍后再试")
                    }
                }
            }
            is Result2.Error -> {
                ToastUtils.showShort(t.msg)
            }
        }

    }
}
