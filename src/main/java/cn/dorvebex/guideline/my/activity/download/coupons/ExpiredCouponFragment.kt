/*
 * Lists expired coupons. Each row is shown greyed out with a disabled button background and an
 * expired tag, and it shows the date the coupon expired.
 */
package cn.dorvebex.guideline.my.activity.download.coupons

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import cn.dorvebex.guideline.android.R
import cn.dorvebex.guideline.model.Coupon
import app.ui2.MultiTypeAdapter
import app.util4.hide
import app.util4.show

class ExpiredCouponFragment : BaseCouponFragment() {

    override fun bindItem(
        holder: MultiTypeAdapter<Coupon>.ViewHolder,
        position: Int,
        t: Coupon,
        type: Int,
    ) {
        (holder.findView<View>(R.id.textSource) as TextView).text = "获得方式:${t.type}"
        (holder.findView<View>(R.id.textDate) as TextView).text = "于 ${t.expiredTime} 过期"
        (holder.findView<View>(R.id.textCoupon) as TextView).background =
            ContextCompat.getDrawable(requireContext(), R.drawable.shape_btn_circle_corner_disable)
        // The tag is shown and the extra text view hidden on every bind, so recycled rows always
        // end in the same state.
        holder.findView<View>(R.id.icTag).show()
        (holder.findView<View>(R.id.icTag) as ImageView).setImageResource(R.mipmap.ic_coupon_expire)
        holder.findView<View>(R.id.textView).hide()
    }

    override fun getCouponType(): String {
        // Sent to the presenter with each page request to select expired coupons.
        return "expired"
    }

    override fun onItemClick(t: Coupon, position: Int) {

    }
}
