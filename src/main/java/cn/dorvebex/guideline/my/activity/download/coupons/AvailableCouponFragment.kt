/*
 * Lists the current user's usable coupons. Each row shows how the coupon was obtained and its
 * expiry date, and it gets an about-to-expire tag only when the coupon carries an expiry hint.
 */
package cn.dorvebex.guideline.my.activity.download.coupons

import android.view.View
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import cn.dorvebex.guideline.android.R
import cn.dorvebex.guideline.model.Coupon
import app.ui2.MultiTypeAdapter
import app.util4.hide
import app.util4.show

class AvailableCouponFragment : BaseCouponFragment() {

    override fun bindItem(
        holder: MultiTypeAdapter<Coupon>.ViewHolder,
        position: Int,
        t: Coupon,
        type: Int,
    ) {
        (holder.findView<View>(R.id.textSource) as TextView).text = "获得方式:${t.type}"
        (holder.findView<View>(R.id.textDate) as TextView).text = "有效期至: ${t.expiredTime}"
        // Both optional views are hidden first because rows are recycled, so a tag shown for one
        // coupon cannot linger on a later one.
        holder.findView<View>(R.id.icTag).hide()
        holder.findView<View>(R.id.textView).hide()

        // TextUtils.isEmpty treats both null and "" as empty, so the tag appears only for a
        // non-empty hint.
        if (!TextUtils.isEmpty(t.expireHint)) {
            holder.findView<View>(R.id.icTag).show()
            (holder.findView<View>(R.id.icTag) as ImageView).setImageResource(R.mipmap.ic_coupon_about_to_expire)
        }
    }

    override fun getCouponType(): String {
        // Sent to the presenter with every page request to select this list's coupons.
        return "usable"
    }

    override fun onItemClick(t: Coupon, position: Int) {

    }
}
