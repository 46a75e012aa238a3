/*
 * Handles the membership-expiry lookup for payment route 1. On status 0 in the returned pair,
 * order types 51064 and 100094 pass the expiry string on to queryOrderWithType. Other order types
 * open the upgrade guide with route 1. Failures end in a short toast.
 */
package cn.dorvebex.vip.ui

import app.network.gson.ApiObserver
import app.result.Result2
import app.util4.ToastUtils

class ExpiryRouteOneCallback(private val orderType: Int, private val fragment: GuidelineVipFragment, private val orderNo: String):
    ApiObserver<Result2<Pair<Int, String>>>() {
    override fun onError(e: Throwable) {
        super.onError(e)
        ToastUtils.showShort(e.localizedMessage)
    }

    override fun onSuccess(t: Result2<Pair<Int, String>>) {
        when(t) {
            is Result2.Success -> {
                val expiry = t.data
                // Only 0, -1 and -2 are handled here; any other status code leads to no call and
                // no message.
                when(expiry.first) {
                    0 -> {
                        when(orderType) {
                            51064 -> {
                                // The order number goes third and the expiry string fourth.
                                queryOrderWithType(fragment, orderType, orderNo, expiry.second)
                            }
                            100094 -> {
                                queryOrderWithType(fragment, orderType, orderNo, expiry.second)
                            }
                            else -> {
                                showGuideUpgradeFromPay(fragment, 1, orderNo, expiry.second)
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
