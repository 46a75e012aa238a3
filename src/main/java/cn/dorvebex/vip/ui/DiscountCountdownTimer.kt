/*
 * Drives the discount countdown on GuidelineVipFragment. Each tick writes the remaining
 * milliseconds back to the fragment and shows them as minutes and seconds. On finish the countdown
 * row is hidden and the daily countdown state is saved to user preferences.
 */
package cn.dorvebex.vip.ui

import android.os.CountDownTimer
import android.view.View
import app.common.prefs.ConfigPreferences
import app.util4.LogUtil
import kotlin.jvm.internal.Ref

/**
 * millisInFuture.element is read only once, here, so later changes to the Ref do not change this
 * timer's length.
 */
class DiscountCountdownTimer(millisInFuture: Ref.LongRef, private val fragment: GuidelineVipFragment, countDownInterval: Long)
    : CountDownTimer(millisInFuture.element, countDownInterval) {
    override fun onFinish() {
        fragment.binding.tvCountdownMinute.text = "00"
        fragment.binding.tvCountdownSecond.text = "00"
        fragment.binding.llCountdown.visibility = View.GONE
        val userConfig = ConfigPreferences.userConfig
        val editor = userConfig.edit()
        editor.putBoolean("discount_countdown_daily_end", true)
        // The full discount length is stored here, not zero, next to the end flag and a zeroed
        // start timestamp.
        editor.putLong("discount_countdown_daily_remainingtime", fragment.discountTotalMs)
        editor.putLong("discount_countdown_daily_start_timestamp", 0)
        editor.apply()
    }

    override fun onTick(millisUntilFinished: Long) {
        fragment.remainingTime = millisUntilFinished
        // Rounded up to whole seconds
        val totalSeconds = millisUntilFinished / 1_000 + 1
        val minutes = totalSeconds / 60
        val remainingSeconds = totalSeconds % 60

        LogUtil.logInfo("优惠倒计时", "--> onTick - millisUntilFinished = $millisUntilFinished ，minutes = $minutes ，seconds = $totalSeconds , remainingSeconds = $remainingSeconds")
        fragment.binding.tvCountdownMinute.text = String.format("%02d", minutes)
        fragment.binding.tvCountdownSecond.text = String.format("%02d", remainingSeconds)
    }
}
