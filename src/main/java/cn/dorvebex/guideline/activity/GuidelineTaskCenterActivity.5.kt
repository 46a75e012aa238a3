package cn.dorvebex.guideline.activity

import android.graphics.Color
import app.binding.ActivityGuidelineTaskCenterV2Binding
import cn.dorvebex.android.common.base.BaseActivity
import cn.dorvebex.guideline.android.R

/**
 * The part of this screen shown here draws the six cumulative sign-in reward tiles from a count of
 * signed days.
 */
class GuidelineTaskCenterActivity : BaseActivity() {

    // Marks the cumulative sign-in rewards reached for the given number of signed days.
    private fun updateSignRewards(day: Int) {
        // Each range ends one below the next threshold (7, 14, 30, 50, 75, 100), so together they
        // cover 0 to 99 with no gap or overlap. Moving a threshold means editing two neighbouring
        // ranges. Any value outside 0..99 falls to else, and that includes a negative count.
        when (day) {
            in 0..6 -> {
                // Every branch writes all four properties of all six tiles. The result therefore
                // never depends on what an earlier call drew, and calling again with a new count
                // fully redraws the row.
                mBinding.signTotal.coupon7View.isSelected = false
                mBinding.signTotal.coupon7Image.setImageResource(R.mipmap.ic_sign_total_coupon)
                mBinding.signTotal.coupon7Text.text = "7天"
                mBinding.signTotal.coupon7Text.setTextColor(Color.parseColor("#999999"))

                // A pending tile is unselected, uses the plain image, shows its own day count as
                // text and uses #999999 text colour. When adding or changing a tile, keep these
                // four in step in every branch. Otherwise one tile can show a selected image
                // beside a grey day label.
                mBinding.signTotal.guide14View.isSelected = false
                mBinding.signTotal.guide14Image.setImageResource(R.mipmap.ic_sign_total_guide)
                mBinding.signTotal.guide14Text.text = "14天"
                mBinding.signTotal.guide14Text.setTextColor(Color.parseColor("#999999"))

                mBinding.signTotal.drug30View.isSelected = false
                mBinding.signTotal.drug30Image.setImageResource(R.mipmap.ic_sign_total_drug)
                mBinding.signTotal.drug30Text.text = "30天"
                mBinding.signTotal.drug30Text.setTextColor(Color.parseColor("#999999"))

                mBinding.signTotal.guide50View.isSelected = false
                // The 14, 50 and 75 tiles all share ic_sign_total_guide and
                // ic_sign_total_guide_selected, so only their labels tell them apart.
                mBinding.signTotal.guide50Image.setImageResource(R.mipmap.ic_sign_total_guide)
                mBinding.signTotal.guide50Text.text = "50天"
                mBinding.signTotal.guide50Text.setTextColor(Color.parseColor("#999999"))

                mBinding.signTotal.guide75View.isSelected = false
                mBinding.signTotal.guide75Image.setImageResource(R.mipmap.ic_sign_total_guide)
                mBinding.signTotal.guide75Text.text = "75天"
                mBinding.signTotal.guide75Text.setTextColor(Color.parseColor("#999999"))

                mBinding.signTotal.maili100View.isSelected = false
                mBinding.signTotal.maili100Image.setImageResource(R.mipmap.ic_sign_total_maili)
                mBinding.signTotal.maili100Text.text = "100天"
                mBinding.signTotal.maili100Text.setTextColor(Color.parseColor("#999999"))
            }
            in 7..13 -> {
                // 第七天奖励已领取
                mBinding.signTotal.coupon7View.isSelected = true
                // From 7 to 13 signed days only the 7-day tile is obtained. It gets its selected
                // image, the obtained label and white text, and the other five keep their grey day
                // labels. For example, day = 10 lands here.
                mBinding.signTotal.coupon7Image.setImageResource(R.mipmap.ic_sign_total_coupon_selected)
                mBinding.signTotal.coupon7Text.text = "已获取"
                mBinding.signTotal.coupon7Text.setTextColor(Color.WHITE)

                mBinding.signTotal.guide14View.isSelected = false
                mBinding.signTotal.guide14Image.setImageResource(R.mipmap.ic_sign_total_guide)
                mBinding.signTotal.guide14Text.text = "14天"
                mBinding.signTotal.guide14Text.setTextColor(Color.parseColor("#999999"))

                mBinding.signTotal.drug30View.isSelected = false
                mBinding.signTotal.drug30Image.setImageResource(R.mipmap.ic_sign_total_drug)
                mBinding.signTotal.drug30Text.text = "30天"
                mBinding.signTotal.drug30Text.setTextColor(Color.parseColor("#999999"))

                mBinding.signTotal.guide50View.isSelected = false
                mBinding.signTotal.guide50Image.setImageResource(R.mipmap.ic_sign_total_guide)
                mBinding.signTotal.guide50Text.text = "50天"
                mBinding.signTotal.guide50Text.setTextColor(Color.parseColor("#999999"))

                mBinding.signTotal.guide75View.isSelected = false
                mBinding.signTotal.guide75Image.setImageResource(R.mipmap.ic_sign_total_guide)
                mBinding.signTotal.guide75Text.text = "75天"
                mBinding.signTotal.guide75Text.setTextColor(Color.parseColor("#999999"))

                mBinding.signTotal.maili100View.isSelected = false
                mBinding.signTotal.maili100Image.setImageResource(R.mipmap.ic_sign_total_maili)
                mBinding.signTotal.maili100Text.text = "100天"
                mBinding.signTotal.maili100Text.setTextColor(Color.parseColor("#999999"))
            }
            in 14..29 -> {
                // 第14天奖励已领取
                mBinding.signTotal.coupon7View.isSelected = true
                // For example, day = 20 shows the 7 and 14 tiles as obtained and the 30, 50, 75
                // and 100 tiles as pending.
                mBinding.signTotal.coupon7Image.setImageResource(R.mipmap.ic_sign_total_coupon_selected)
                mBinding.signTotal.coupon7Text.text = "已获取"
                mBinding.signTotal.coupon7Text.setTextColor(Color.WHITE)

                mBinding.signTotal.guide14View.isSelected = true
                mBinding.signTotal.guide14Image.setImageResource(R.mipmap.ic_sign_total_guide_selected)
                mBinding.signTotal.guide14Text.text = "已获取"
                mBinding.signTotal.guide14Text.setTextColor(Color.WHITE)

                mBinding.signTotal.drug30View.isSelected = false
                mBinding.signTotal.drug30Image.setImageResource(R.mipmap.ic_sign_total_drug)
                mBinding.signTotal.drug30Text.text = "30天"
                mBinding.signTotal.drug30Text.setTextColor(Color.parseColor("#999999"))

                mBinding.signTotal.guide50View.isSelected = false
                mBinding.signTotal.guide50Image.setImageResource(R.mipmap.ic_sign_total_guide)
                mBinding.signTotal.guide50Text.text = "50天"
                mBinding.signTotal.guide50Text.setTextColor(Color.parseColor("#999999"))

                mBinding.signTotal.guide75View.isSelected = false
                mBinding.signTotal.guide75Image.setImageResource(R.mipmap.ic_sign_total_guide)
                mBinding.signTotal.guide75Text.text = "75天"
                mBinding.signTotal.guide75Text.setTextColor(Color.parseColor("#999999"))

                mBinding.signTotal.maili100View.isSelected = false
                mBinding.signTotal.maili100Image.setImageResource(R.mipmap.ic_sign_total_maili)
                mBinding.signTotal.maili100Text.text = "100天"
                mBinding.signTotal.maili100Text.setTextColor(Color.parseColor("#999999"))
            }
            in 30..49 -> {
                // 第30天奖励已领取
                mBinding.signTotal.coupon7View.isSelected = true
                // A count of exactly 30 lands here rather than in the branch above. A reward shows
                // as obtained on the day the count reaches its threshold, not the day after.
                mBinding.signTotal.coupon7Image.setImageResource(R.mipmap.ic_sign_total_coupon_selected)
                mBinding.signTotal.coupon7Text.text = "已获取"
                mBinding.signTotal.coupon7Text.setTextColor(Color.WHITE)

                mBinding.signTotal.guide14View.isSelected = true
                mBinding.signTotal.guide14Image.setImageResource(R.mipmap.ic_sign_total_guide_selected)
                mBinding.signTotal.guide14Text.text = "已获取"
                mBinding.signTotal.guide14Text.setTextColor(Color.WHITE)

                mBinding.signTotal.drug30View.isSelected = true
                mBinding.signTotal.drug30Image.setImageResource(R.mipmap.ic_sign_total_drug_selected)
                mBinding.signTotal.drug30Text.text = "已获取"
                mBinding.signTotal.drug30Text.setTextColor(Color.WHITE)

                mBinding.signTotal.guide50View.isSelected = false
                mBinding.signTotal.guide50Image.setImageResource(R.mipmap.ic_sign_total_guide)
                mBinding.signTotal.guide50Text.text = "50天"
                mBinding.signTotal.guide50Text.setTextColor(Color.parseColor("#999999"))

                mBinding.signTotal.guide75View.isSelected = false
                mBinding.signTotal.guide75Image.setImageResource(R.mipmap.ic_sign_total_guide)
                mBinding.signTotal.guide75Text.text = "75天"
                mBinding.signTotal.guide75Text.setTextColor(Color.parseColor("#999999"))

                mBinding.signTotal.maili100View.isSelected = false
                mBinding.signTotal.maili100Image.setImageResource(R.mipmap.ic_sign_total_maili)
                mBinding.signTotal.maili100Text.text = "100天"
                mBinding.signTotal.maili100Text.setTextColor(Color.parseColor("#999999"))
            }
            in 50..74 -> {
                // 第50天奖励已领取
                mBinding.signTotal.coupon7View.isSelected = true
                // For 50 to 74 signed days the first four tiles are obtained, and only the 75 and
                // 100 tiles remain pending.
                mBinding.signTotal.coupon7Image.setImageResource(R.mipmap.ic_sign_total_coupon_selected)
                mBinding.signTotal.coupon7Text.text = "已获取"
                mBinding.signTotal.coupon7Text.setTextColor(Color.WHITE)

                mBinding.signTotal.guide14View.isSelected = true
                mBinding.signTotal.guide14Image.setImageResource(R.mipmap.ic_sign_total_guide_selected)
                mBinding.signTotal.guide14Text.text = "已获取"
                mBinding.signTotal.guide14Text.setTextColor(Color.WHITE)

                mBinding.signTotal.drug30View.isSelected = true
                mBinding.signTotal.drug30Image.setImageResource(R.mipmap.ic_sign_total_drug_selected)
                mBinding.signTotal.drug30Text.text = "已获取"
                mBinding.signTotal.drug30Text.setTextColor(Color.WHITE)

                mBinding.signTotal.guide50View.isSelected = true
                mBinding.signTotal.guide50Image.setImageResource(R.mipmap.ic_sign_total_guide_selected)
                mBinding.signTotal.guide50Text.text = "已获取"
                mBinding.signTotal.guide50Text.setTextColor(Color.WHITE)

                mBinding.signTotal.guide75View.isSelected = false
                mBinding.signTotal.guide75Image.setImageResource(R.mipmap.ic_sign_total_guide)
                mBinding.signTotal.guide75Text.text = "75天"
                mBinding.signTotal.guide75Text.setTextColor(Color.parseColor("#999999"))

                mBinding.signTotal.maili100View.isSelected = false
                mBinding.signTotal.maili100Image.setImageResource(R.mipmap.ic_sign_total_maili)
                mBinding.signTotal.maili100Text.text = "100天"
                mBinding.signTotal.maili100Text.setTextColor(Color.parseColor("#999999"))
            }
            in 75..99 -> {
                // 第75天奖励已领取
                mBinding.signTotal.coupon7View.isSelected = true
                // For 75 to 99 signed days only the 100-day tile remains pending. A count of 99
                // still lands here.
                mBinding.signTotal.coupon7Image.setImageResource(R.mipmap.ic_sign_total_coupon_selected)
                mBinding.signTotal.coupon7Text.text = "已获取"
                mBinding.signTotal.coupon7Text.setTextColor(Color.WHITE)

                mBinding.signTotal.guide14View.isSelected = true
                mBinding.signTotal.guide14Image.setImageResource(R.mipmap.ic_sign_total_guide_selected)
                mBinding.signTotal.guide14Text.text = "已获取"
                mBinding.signTotal.guide14Text.setTextColor(Color.WHITE)

                mBinding.signTotal.drug30View.isSelected = true
                mBinding.signTotal.drug30Image.setImageResource(R.mipmap.ic_sign_total_drug_selected)
                mBinding.signTotal.drug30Text.text = "已获取"
                mBinding.signTotal.drug30Text.setTextColor(Color.WHITE)

                mBinding.signTotal.guide50View.isSelected = true
                mBinding.signTotal.guide50Image.setImageResource(R.mipmap.ic_sign_total_guide_selected)
                mBinding.signTotal.guide50Text.text = "已获取"
                mBinding.signTotal.guide50Text.setTextColor(Color.WHITE)

                mBinding.signTotal.guide75View.isSelected = true
                mBinding.signTotal.guide75Image.setImageResource(R.mipmap.ic_sign_total_guide_selected)
                mBinding.signTotal.guide75Text.text = "已获取"
                mBinding.signTotal.guide75Text.setTextColor(Color.WHITE)

                mBinding.signTotal.maili100View.isSelected = false
                mBinding.signTotal.maili100Image.setImageResource(R.mipmap.ic_sign_total_maili)
                mBinding.signTotal.maili100Text.text = "100天"
                mBinding.signTotal.maili100Text.setTextColor(Color.parseColor("#999999"))
            }
            else -> {
                // 第100天奖励已领取（全部完成）
                mBinding.signTotal.coupon7View.isSelected = true
                // This branch runs for 100 or more signed days and also for any negative count. In
                // both cases every tile is drawn as obtained.
                mBinding.signTotal.coupon7Image.setImageResource(R.mipmap.ic_sign_total_coupon_selected)
                mBinding.signTotal.coupon7Text.text = "已获取"
                mBinding.signTotal.coupon7Text.setTextColor(Color.WHITE)

                mBinding.signTotal.guide14View.isSelected = true
                mBinding.signTotal.guide14Image.setImageResource(R.mipmap.ic_sign_total_guide_selected)
                mBinding.signTotal.guide14Text.text = "已获取"
                mBinding.signTotal.guide14Text.setTextColor(Color.WHITE)

                mBinding.signTotal.drug30View.isSelected = true
                mBinding.signTotal.drug30Image.setImageResource(R.mipmap.ic_sign_total_drug_selected)
                mBinding.signTotal.drug30Text.text = "已获取"
                mBinding.signTotal.drug30Text.setTextColor(Color.WHITE)

                mBinding.signTotal.guide50View.isSelected = true
                mBinding.signTotal.guide50Image.setImageResource(R.mipmap.ic_sign_total_guide_selected)
                mBinding.signTotal.guide50Text.text = "已获取"
                mBinding.signTotal.guide50Text.setTextColor(Color.WHITE)

                mBinding.signTotal.guide75View.isSelected = true
                mBinding.signTotal.guide75Image.setImageResource(R.mipmap.ic_sign_total_guide_selected)
                mBinding.signTotal.guide75Text.text = "已获取"
                mBinding.signTotal.guide75Text.setTextColor(Color.WHITE)

                mBinding.signTotal.maili100View.isSelected = true
                mBinding.signTotal.maili100Image.setImageResource(R.mipmap.ic_sign_total_maili_selected)
                mBinding.signTotal.maili100Text.text = "已获取"
                mBinding.signTotal.maili100Text.setTextColor(Color.WHITE)
            }
        }
    }

    /**
     * Reading this lateinit property before it is assigned throws
     * UninitializedPropertyAccessException. updateSignRewards must only run after the binding has
     * been set.
     */
    private lateinit var mBinding: ActivityGuidelineTaskCenterV2Binding
}
