package cn.dorvebex.guideline.my.activity.download.coupons

import android.widget.TextView
import cn.dorvebex.guideline.activity.GuidelineDetailActivity
import cn.dorvebex.guideline.android.R
import cn.dorvebex.guideline.model.Coupon
import app.ui2.MultiTypeAdapter
import utils.hide
import utils.show

class UsedCouponFragment : BaseCouponFragment() {

    override fun bindItem(
        holder: MultiTypeAdapter<Coupon>.ViewHolder,
        position: Int,
        t: Coupon,
        type: Int,
    ) {
        (holder.getView(R.id.textSource) as TextView).text = t.guideTitle
        (holder.getView(R.id.textDate) as TextView).text = "于 ${t.createTime} 使用"
        holder.getView(R.id.icTag).hide()
        // The action text opens the guideline the coupon was used on. guideId and guideType must
        // be non-null when it is tapped, or the !! throws.
        holder.getView(R.id.textView).show()
        (holder.getView(R.id.textView) as TextView).setOnClickListener {
            GuidelineDetailActivity.launchDetailSimple(
                requireContext(),
                t.guideId!!.toLong(),
                0,
                t.guideType!!
            )
        }
    }

    override fun getCouponType(): String {
        // Type key sent with every load request for this tab.
        return "used"
    }

    override fun onItemClick(t: Coupon, position: Int) {

    }
}
