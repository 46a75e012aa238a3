/*
 * Lists coupons that have been used. Each row shows the guideline the coupon was spent on and when
 * it was used, plus a visible text view that opens that guideline's detail screen.
 */
package cn.dorvebex.guideline.my.activity.download.coupons

import android.view.View
import android.widget.TextView
import cn.dorvebex.guideline.activity.GuidelineDetailActivity
import cn.dorvebex.guideline.android.R
import cn.dorvebex.guideline.model.Coupon
import app.ui2.MultiTypeAdapter
import app.util4.hide
import app.util4.show

class UsedCouponFragment : BaseCouponFragment() {

    override fun bindItem(
        holder: MultiTypeAdapter<Coupon>.ViewHolder,
        position: Int,
        t: Coupon,
        type: Int,
    ) {
        (holder.findView<View>(R.id.textSource) as TextView).text = t.guideTitle
        (holder.findView<View>(R.id.textDate) as TextView).text = "于 ${t.createTime} 使用"
        // Each bind sets both views' visibility, so recycled rows cannot keep the other fragments'
        // state.
        holder.findView<View>(R.id.icTag).hide()
        holder.findView<View>(R.id.textView).show()
        (holder.findView<View>(R.id.textView) as TextView).setOnClickListener {
            // Runs only on click. It throws NullPointerException if the coupon's guideId or
            // guideType is null, and guideId is converted to a Long first.
            GuidelineDetailActivity.launchDetailSimple(
                requireContext(),
                t.guideId!!.toLong(),
                0,
                t.guideType!!
            )
        }
    }

    override fun getCouponType(): String {
        // Sent to the presenter with each page request to select used coupons.
        return "used"
    }

    override fun onItemClick(t: Coupon, position: Int) {

    }
}
