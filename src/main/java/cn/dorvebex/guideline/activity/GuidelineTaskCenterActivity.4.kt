package cn.dorvebex.guideline.activity

import android.graphics.Color
import cn.dorvebex.android.common.base.BaseActivity
import cn.dorvebex.guideline.android.R
import app.binding.ActivityGuidelineTaskCenterV2Binding

class GuidelineTaskCenterActivity : BaseActivity() {
    /**
     * This must be assigned before updateSignInDays runs. Reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mBinding: ActivityGuidelineTaskCenterV2Binding

    // Marks days 2..7 of the continuous sign-in row as signed or pending, including the connecting lines
    private fun updateSignInDays(continuousSignInDays: Int) {
        // Values outside 2..7 (zero, one, negative or above seven) match no branch, so every view
        // keeps whatever state it was last given. Day 1 is never touched here, so a streak of one
        // changes nothing in this row.
        when (continuousSignInDays) {
            // Each branch writes all six days and all six lines, not only the ones that changed.
            // That lets a later call with a smaller count overwrite an earlier, larger one. A
            // branch that skipped a view would leave it in its previous state.
            2 -> {
                mBinding.signContinuous.ivDay2.setImageResource(R.mipmap.ic_sign_in_selected)
                // A signed day always pairs "已签" with #36BBCB. A pending day pairs its "N天" label
                // with #aaaaaa. Both the text and the color must change together, or the day shows
                // a mixed state.
                mBinding.signContinuous.tvDay2.text = "已签"
                mBinding.signContinuous.tvDay2.setTextColor(Color.parseColor("#36BBCB"))
                // Days 3, 5 and 7 each have their own icon pair (ic_sign_coupon, ic_sign_maili and
                // ic_sign_guide, each with a _selected variant). Days 2, 4 and 6 share ic_sign_in
                // and ic_sign_in_selected. Marking one of these days signed means switching to the
                // _selected variant of that day's own icon.
                mBinding.signContinuous.ivDay3.setImageResource(R.mipmap.ic_sign_coupon)
                mBinding.signContinuous.tvDay3.text = "3天"
                mBinding.signContinuous.tvDay3.setTextColor(Color.parseColor("#aaaaaa"))
                mBinding.signContinuous.ivDay4.setImageResource(R.mipmap.ic_sign_in)
                mBinding.signContinuous.tvDay4.text = "4天"
                mBinding.signContinuous.tvDay4.setTextColor(Color.parseColor("#aaaaaa"))
                mBinding.signContinuous.ivDay5.setImageResource(R.mipmap.ic_sign_maili)
                mBinding.signContinuous.tvDay5.text = "5天"
                mBinding.signContinuous.tvDay5.setTextColor(Color.parseColor("#aaaaaa"))
                mBinding.signContinuous.ivDay6.setImageResource(R.mipmap.ic_sign_in)
                mBinding.signContinuous.tvDay6.text = "6天"
                mBinding.signContinuous.tvDay6.setTextColor(Color.parseColor("#aaaaaa"))
                mBinding.signContinuous.ivDay7.setImageResource(R.mipmap.ic_sign_guide)
                mBinding.signContinuous.tvDay7.text = "7天"
                mBinding.signContinuous.tvDay7.setTextColor(Color.parseColor("#aaaaaa"))
                mBinding.signContinuous.lineDay2.setImageResource(R.color.col_btn_new)
                mBinding.signContinuous.lineDay3.setImageResource(R.color.line_color_EEEEEE)
                mBinding.signContinuous.lineDay4.setImageResource(R.color.line_color_EEEEEE)
                mBinding.signContinuous.lineDay5.setImageResource(R.color.line_color_EEEEEE)
                mBinding.signContinuous.lineDay6.setImageResource(R.color.line_color_EEEEEE)
                mBinding.signContinuous.lineDay7.setImageResource(R.color.line_color_EEEEEE)
            }
            // With a count of N, days 2..N become signed and days N+1..7 stay pending. Here that
            // means days 2 and 3 are signed and days 4 to 7 are pending.
            3 -> {
                mBinding.signContinuous.ivDay2.setImageResource(R.mipmap.ic_sign_in_selected)
                mBinding.signContinuous.tvDay2.text = "已签"
                mBinding.signContinuous.tvDay2.setTextColor(Color.parseColor("#36BBCB"))
                mBinding.signContinuous.ivDay3.setImageResource(R.mipmap.ic_sign_coupon_selected)
                mBinding.signContinuous.tvDay3.text = "已签"
                mBinding.signContinuous.tvDay3.setTextColor(Color.parseColor("#36BBCB"))
                mBinding.signContinuous.ivDay4.setImageResource(R.mipmap.ic_sign_in)
                mBinding.signContinuous.tvDay4.text = "4天"
                mBinding.signContinuous.tvDay4.setTextColor(Color.parseColor("#aaaaaa"))
                mBinding.signContinuous.ivDay5.setImageResource(R.mipmap.ic_sign_maili)
                mBinding.signContinuous.tvDay5.text = "5天"
                mBinding.signContinuous.tvDay5.setTextColor(Color.parseColor("#aaaaaa"))
                mBinding.signContinuous.ivDay6.setImageResource(R.mipmap.ic_sign_in)
                mBinding.signContinuous.tvDay6.text = "6天"
                mBinding.signContinuous.tvDay6.setTextColor(Color.parseColor("#aaaaaa"))
                mBinding.signContinuous.ivDay7.setImageResource(R.mipmap.ic_sign_guide)
                mBinding.signContinuous.tvDay7.text = "7天"
                mBinding.signContinuous.tvDay7.setTextColor(Color.parseColor("#aaaaaa"))
                mBinding.signContinuous.lineDay2.setImageResource(R.color.col_btn_new)
                mBinding.signContinuous.lineDay3.setImageResource(R.color.col_btn_new)
                mBinding.signContinuous.lineDay4.setImageResource(R.color.line_color_EEEEEE)
                mBinding.signContinuous.lineDay5.setImageResource(R.color.line_color_EEEEEE)
                mBinding.signContinuous.lineDay6.setImageResource(R.color.line_color_EEEEEE)
                mBinding.signContinuous.lineDay7.setImageResource(R.color.line_color_EEEEEE)
            }
            4 -> {
                mBinding.signContinuous.ivDay2.setImageResource(R.mipmap.ic_sign_in_selected)
                mBinding.signContinuous.tvDay2.text = "已签"
                mBinding.signContinuous.tvDay2.setTextColor(Color.parseColor("#36BBCB"))
                mBinding.signContinuous.ivDay3.setImageResource(R.mipmap.ic_sign_coupon_selected)
                mBinding.signContinuous.tvDay3.text = "已签"
                mBinding.signContinuous.tvDay3.setTextColor(Color.parseColor("#36BBCB"))
                mBinding.signContinuous.ivDay4.setImageResource(R.mipmap.ic_sign_in_selected)
                mBinding.signContinuous.tvDay4.text = "已签"
                mBinding.signContinuous.tvDay4.setTextColor(Color.parseColor("#36BBCB"))
                mBinding.signContinuous.ivDay5.setImageResource(R.mipmap.ic_sign_maili)
                mBinding.signContinuous.tvDay5.text = "5天"
                mBinding.signContinuous.tvDay5.setTextColor(Color.parseColor("#aaaaaa"))
                mBinding.signContinuous.ivDay6.setImageResource(R.mipmap.ic_sign_in)
                mBinding.signContinuous.tvDay6.text = "6天"
                mBinding.signContinuous.tvDay6.setTextColor(Color.parseColor("#aaaaaa"))
                mBinding.signContinuous.ivDay7.setImageResource(R.mipmap.ic_sign_guide)
                mBinding.signContinuous.tvDay7.text = "7天"
                mBinding.signContinuous.tvDay7.setTextColor(Color.parseColor("#aaaaaa"))
                mBinding.signContinuous.lineDay2.setImageResource(R.color.col_btn_new)
                mBinding.signContinuous.lineDay3.setImageResource(R.color.col_btn_new)
                mBinding.signContinuous.lineDay4.setImageResource(R.color.col_btn_new)
                mBinding.signContinuous.lineDay5.setImageResource(R.color.line_color_EEEEEE)
                mBinding.signContinuous.lineDay6.setImageResource(R.color.line_color_EEEEEE)
                mBinding.signContinuous.lineDay7.setImageResource(R.color.line_color_EEEEEE)
            }
            5 -> {
                mBinding.signContinuous.ivDay2.setImageResource(R.mipmap.ic_sign_in_selected)
                mBinding.signContinuous.tvDay2.text = "已签"
                mBinding.signContinuous.tvDay2.setTextColor(Color.parseColor("#36BBCB"))
                mBinding.signContinuous.ivDay3.setImageResource(R.mipmap.ic_sign_coupon_selected)
                mBinding.signContinuous.tvDay3.text = "已签"
                mBinding.signContinuous.tvDay3.setTextColor(Color.parseColor("#36BBCB"))
                mBinding.signContinuous.ivDay4.setImageResource(R.mipmap.ic_sign_in_selected)
                mBinding.signContinuous.tvDay4.text = "已签"
                mBinding.signContinuous.tvDay4.setTextColor(Color.parseColor("#36BBCB"))
                mBinding.signContinuous.ivDay5.setImageResource(R.mipmap.ic_sign_maili_selected)
                mBinding.signContinuous.tvDay5.text = "已签"
                mBinding.signContinuous.tvDay5.setTextColor(Color.parseColor("#36BBCB"))
                mBinding.signContinuous.ivDay6.setImageResource(R.mipmap.ic_sign_in)
                mBinding.signContinuous.tvDay6.text = "6天"
                mBinding.signContinuous.tvDay6.setTextColor(Color.parseColor("#aaaaaa"))
                mBinding.signContinuous.ivDay7.setImageResource(R.mipmap.ic_sign_guide)
                mBinding.signContinuous.tvDay7.text = "7天"
                mBinding.signContinuous.tvDay7.setTextColor(Color.parseColor("#aaaaaa"))
                mBinding.signContinuous.lineDay2.setImageResource(R.color.col_btn_new)
                mBinding.signContinuous.lineDay3.setImageResource(R.color.col_btn_new)
                mBinding.signContinuous.lineDay4.setImageResource(R.color.col_btn_new)
                mBinding.signContinuous.lineDay5.setImageResource(R.color.col_btn_new)
                mBinding.signContinuous.lineDay6.setImageResource(R.color.line_color_EEEEEE)
                mBinding.signContinuous.lineDay7.setImageResource(R.color.line_color_EEEEEE)
            }
            6 -> {
                mBinding.signContinuous.ivDay2.setImageResource(R.mipmap.ic_sign_in_selected)
                mBinding.signContinuous.tvDay2.text = "已签"
                mBinding.signContinuous.tvDay2.setTextColor(Color.parseColor("#36BBCB"))
                mBinding.signContinuous.ivDay3.setImageResource(R.mipmap.ic_sign_coupon_selected)
                mBinding.signContinuous.tvDay3.text = "已签"
                mBinding.signContinuous.tvDay3.setTextColor(Color.parseColor("#36BBCB"))
                mBinding.signContinuous.ivDay4.setImageResource(R.mipmap.ic_sign_in_selected)
                mBinding.signContinuous.tvDay4.text = "已签"
                mBinding.signContinuous.tvDay4.setTextColor(Color.parseColor("#36BBCB"))
                mBinding.signContinuous.ivDay5.setImageResource(R.mipmap.ic_sign_maili_selected)
                mBinding.signContinuous.tvDay5.text = "已签"
                mBinding.signContinuous.tvDay5.setTextColor(Color.parseColor("#36BBCB"))
                mBinding.signContinuous.ivDay6.setImageResource(R.mipmap.ic_sign_in_selected)
                mBinding.signContinuous.tvDay6.text = "已签"
                mBinding.signContinuous.tvDay6.setTextColor(Color.parseColor("#36BBCB"))
                mBinding.signContinuous.ivDay7.setImageResource(R.mipmap.ic_sign_guide)
                mBinding.signContinuous.tvDay7.text = "7天"
                mBinding.signContinuous.tvDay7.setTextColor(Color.parseColor("#aaaaaa"))
                mBinding.signContinuous.lineDay2.setImageResource(R.color.col_btn_new)
                mBinding.signContinuous.lineDay3.setImageResource(R.color.col_btn_new)
                mBinding.signContinuous.lineDay4.setImageResource(R.color.col_btn_new)
                mBinding.signContinuous.lineDay5.setImageResource(R.color.col_btn_new)
                mBinding.signContinuous.lineDay6.setImageResource(R.color.col_btn_new)
                mBinding.signContinuous.lineDay7.setImageResource(R.color.line_color_EEEEEE)
            }
            // Seven is the largest count handled. Every day and every line is marked signed,
            // including ic_sign_guide_selected for day 7.
            7 -> {
                mBinding.signContinuous.ivDay2.setImageResource(R.mipmap.ic_sign_in_selected)
                mBinding.signContinuous.tvDay2.text = "已签"
                mBinding.signContinuous.tvDay2.setTextColor(Color.parseColor("#36BBCB"))
                mBinding.signContinuous.ivDay3.setImageResource(R.mipmap.ic_sign_coupon_selected)
                mBinding.signContinuous.tvDay3.text = "已签"
                mBinding.signContinuous.tvDay3.setTextColor(Color.parseColor("#36BBCB"))
                mBinding.signContinuous.ivDay4.setImageResource(R.mipmap.ic_sign_in_selected)
                mBinding.signContinuous.tvDay4.text = "已签"
                mBinding.signContinuous.tvDay4.setTextColor(Color.parseColor("#36BBCB"))
                mBinding.signContinuous.ivDay5.setImageResource(R.mipmap.ic_sign_maili_selected)
                mBinding.signContinuous.tvDay5.text = "已签"
                mBinding.signContinuous.tvDay5.setTextColor(Color.parseColor("#36BBCB"))
                mBinding.signContinuous.ivDay6.setImageResource(R.mipmap.ic_sign_in_selected)
                mBinding.signContinuous.tvDay6.text = "已签"
                mBinding.signContinuous.tvDay6.setTextColor(Color.parseColor("#36BBCB"))
                mBinding.signContinuous.ivDay7.setImageResource(R.mipmap.ic_sign_guide_selected)
                mBinding.signContinuous.tvDay7.text = "已签"
                mBinding.signContinuous.tvDay7.setTextColor(Color.parseColor("#36BBCB"))
                mBinding.signContinuous.lineDay2.setImageResource(R.color.col_btn_new)
                mBinding.signContinuous.lineDay3.setImageResource(R.color.col_btn_new)
                mBinding.signContinuous.lineDay4.setImageResource(R.color.col_btn_new)
                mBinding.signContinuous.lineDay5.setImageResource(R.color.col_btn_new)
                mBinding.signContinuous.lineDay6.setImageResource(R.color.col_btn_new)
                mBinding.signContinuous.lineDay7.setImageResource(R.color.col_btn_new)
            }
        }
    }

    /** 打印错误日志 */
    private fun logError(e: Throwable) {
        // The stack trace goes only to standard error. Nothing is rethrown, so the caller carries
        // on after logging.
        e.printStackTrace()
    }

}
