/*
 * Extends PageView2 with callbacks that show, append and count coupons for the presenter.
 */
package app.coupon

import app.ui2.PageView2
import cn.dorvebex.guideline.model.Coupon

interface CouponView : PageView2 {
    fun showCoupons(coupons: List<Coupon>)
    fun showCouponCount(count: Int)
    fun appendCoupons(coupons: List<Coupon>)
}
