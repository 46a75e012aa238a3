/*
 * Handles the expiry lookup for payment route 2, which has no order number. On status 0 the expiry
 * string becomes the third argument and an empty string the fourth. Order types 50052, 51064 and
 * 100094 go to queryPayOrder, and 51060 goes to queryOrderWithType.
 */
package cn.dorvebex.vip.ui

import app.network.gson.ApiObserver
import app.result.Result2
import app.util4.ToastUtils

class ExpiryRouteTwoCallback(private val orderType: Int, private val fragment: GuidelineVipFragment) :
    ApiObserver<Result2<Pair<Int, String>>>() {
    override fun onError(e: Throwable) {
        super.onError(e)
        ToastUtils.showShort(e.localizedMessage)
    }

    override fun onSuccess(t: Result2<Pair<Int, String>>) {
        when(t) {
            is Result2.Success -> {
                val expiry = t.data
                when(expiry.first) {
                    0 -> {
                        // An order type outside these four leaves a successful lookup without any
                        // follow-up call or toast.
                        when(orderType) {
                            50052 -> {
                                queryPayOrder(fragment, orderType, expiry.second,  "")
                            }
                            51060 -> {
                                queryOrderWithType(fragment, orderType, expiry.second, "")
                            }
                            51064 -> {
                                queryPayOrder(fragment, orderType, expiry.second, "")
                            }
                            100094 -> {
                                queryPayOrder(fragment, orderType, expiry.second, "")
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
