/*
 * Shows a limited-time discount popup whose ten-minute countdown (600000 ms) is measured from a
 * start timestamp kept in ConfigPreferences.userConfig, so reopening the dialog resumes the
 * countdown rather than restarting it. onCreate inflates the binding and loads the background,
 * from imageUrl through Glide or from a bundled drawable. Only after that does it reveal the close
 * button and bottom area and call startCountdown. startCountdown records a fresh start time, ends
 * at once when the window has elapsed, or runs a DiscountTimer for the remainder. Both buttons and
 * the timer's finish persist state, notify closeListener and dismiss.
 */
package cn.dorvebex.vip.ui

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import app.analytics.AnalyticsEvents
import app.binding.VipLimitedDiscountDialogBinding
import app.common.prefs.ConfigPreferences
import app.util4.LogUtil
import cn.dorvebex.guideline.android.R
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

/**
 * 指南VIP购买页弹出的限时优惠倒计时的dialog
 */
class DiscountCountdownDialog(
    private val context: Context,
    private val imageUrl: String,
    private val closeListener: CloseListener
) : Dialog(context) {
    /**
     * This is the length of the whole discount window: 600000 ms is 10 minutes, and every delay
     * derived from a stored start timestamp is measured against it.
     */
    private val totalDuration = 600000L// 总倒计时时长（单位：毫秒）
    private val tickInterval: Long = 1000L// 倒计时的时间间隔（单位：毫秒）
    /**
     * DiscountTimer.onTick updates this value and saveRemainingTime stores it; it stays at
     * totalDuration if no tick has run yet.
     */
    private var remainingMillis = totalDuration// 剩余时长（单位：毫秒），初始值为 totalDuration
    /**
     * This is null until startCountdown runs, and it is set back to null after cancelling so that
     * later cancels do nothing.
     */
    private var countDownTimer: CountDownTimer? = null

    /**
     * This is assigned in onCreate, and DiscountTimer also reads it, so no timer may be created
     * before onCreate has run.
     */
    private lateinit var binding: VipLimitedDiscountDialogBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 设置透明背景
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        binding = VipLimitedDiscountDialogBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Closing saves the remaining time and the shown flag before notifying the listener, so
        // the stored values are already written when onClose runs.
        binding.ivClose.setOnClickListener {
            saveRemainingTime()
            closeListener?.onClose()
            dismiss()
        }

        // The use-now button records an analytics event, then takes the same save, notify and
        // dismiss path as the close button.
        binding.atvUseNow.setOnClickListener {
            AnalyticsEvents.trackEvent(
                AnalyticsEvents.guideVipContinuousyeartanchuangUsenowClick,
                "G-指南VIP购买页-连续包年立减20元弹窗立即使用点击")

            saveRemainingTime()
            closeListener?.onClose()
            dismiss()
        }

        // The close button and bottom area are made visible only after a background is set, and
        // the countdown starts at the same moment; on the Glide path this waits for
        // onResourceReady.
        if (imageUrl.isNotEmpty()) {
            // 使用 Glide 加载图片
            Glide.with(context)
                .load(imageUrl)
                .into(object : CustomTarget<Drawable>() {
                    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                        // An exception anywhere in this block skips the rest of it, including
                        // startCountdown, and is only printed.
                        try {
                            binding.aivBg.background = resource
                            binding.clBottom.visibility = View.VISIBLE
                            binding.ivClose.visibility = View.VISIBLE
                            // 图片加载完成后开始倒计时
                            startCountdown()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    // Glide calls this when it releases the image, and the placeholder then
                    // replaces the released drawable as the background.
                    override fun onLoadCleared(placeholder: Drawable?) {
                        binding.aivBg.background = placeholder
                    }
                })
        } else {
            binding.aivBg.background = context.resources.getDrawable(R.mipmap.bg_guide_vip_limited_time_discount, null)
            binding.clBottom.visibility = View.VISIBLE
            binding.ivClose.visibility = View.VISIBLE
            startCountdown()
        }
    }

    private fun startCountdown() {
        // 获取存储在SP中的指南VIP购买页限时优惠的弹窗的开始时间
        val startTimestamp = ConfigPreferences.userConfig.getLong("discount_countdown_daily_start_timestamp", 0L)

        var delayMillis = totalDuration
        // A stored 0 means no window is running, so now becomes the start time and delayMillis
        // keeps the full 600000 ms.
        if (startTimestamp == 0L) {
            val editor = ConfigPreferences.userConfig.edit()
            editor.putLong("discount_countdown_daily_start_timestamp", System.currentTimeMillis())
            editor.apply()
        } else {
            // 计算当前时间与时间戳的差值 gap
            val currentTimestamp = System.currentTimeMillis()
            // gap is how long the window has already run. For example, a start 4 minutes ago gives
            // a gap of 240000 and a countdown of 360000 ms.
            val gap = currentTimestamp - startTimestamp

            // Once the window has fully elapsed, the dialog shows 00:00 and writes the same end
            // state as DiscountTimer.onFinish. It then stays open with no timer running.
            if (gap >= totalDuration) {
                LogUtil.logInfo("优惠倒计时", "The time difference is equal to or greater than 10 minutes in dialog.")
                // 差值达到 10 分钟，显示 00:00
                binding.atvMinute.text = "00"
                binding.atvSecond.text = "00"

                val editor = ConfigPreferences.userConfig.edit()
                editor?.apply {
                    // 设置限时优惠弹窗已显示过
                    putBoolean("discount_countdown_dialog_showed", true)

                    // 标记倒计时已结束
                    putBoolean("discount_countdown_daily_end", true)

                    // 保存剩余时间
                    putLong("discount_countdown_daily_remainingtime", totalDuration)

                    // 重置时间戳为 0
                    putLong("discount_countdown_daily_start_timestamp", 0L)
                }?.apply()

                return
            } else {
                LogUtil.logInfo("优惠倒计时", "The time difference is less than 10 minutes in dialog.")
                delayMillis = totalDuration - gap
            }
        }

        // The timer keeps a reference to this dialog so that each tick can update its views and
        // remainingMillis.
        countDownTimer = DiscountTimer(delayMillis, this, tickInterval)
        countDownTimer?.start()
    }

    /**
     * Stopping the timer before Dialog.cancel, for example on back press, means no later tick
     * writes to the cancelled dialog.
     */
    override fun cancel() {
        countDownTimer?.cancel()
        countDownTimer = null
        super.cancel()
    }

    interface CloseListener {
        fun onClose()
    }

    /**
     * The shown flag is always written. The latest remainingMillis is written only while the end
     * flag is unset, and in that case the timer is stopped first so no later tick changes it.
     */
    private fun saveRemainingTime() {
        // 保存剩余时间
        val editor = ConfigPreferences.userConfig.edit()

        val isEnd = ConfigPreferences.userConfig.getBoolean("discount_countdown_daily_end", false)

        // 如果没执行完，则保存剩余时间
        if (!isEnd) {
            countDownTimer?.cancel()
            countDownTimer = null

            // 保存新的剩余时间
            editor.putLong("discount_countdown_daily_remainingtime", remainingMillis)
        }

        // 设置限时优惠弹窗已显示过
        editor.putBoolean("discount_countdown_dialog_showed", true)

        editor.apply()
    }

    // 倒计时器类
    internal class DiscountTimer(
        millisInFuture: Long,
        private val dialog: DiscountCountdownDialog,
        countDownInterval: Long
    ) : CountDownTimer(millisInFuture, countDownInterval) {

        /**
         * millisUntilFinished is rounded up to whole seconds before it is split. For example,
         * 359400 ms gives 359 + 1 = 360 seconds, shown as 06:00, while exactly 360000 ms gives
         * 361, shown as 06:01.
         */
        override fun onTick(millisUntilFinished: Long) {
            dialog.remainingMillis = millisUntilFinished
            val seconds = millisUntilFinished / 1000 + 1
            val minutes = seconds / 60
            val remainingSeconds = seconds % 60

            LogUtil.logInfo("优惠倒计时", "--> 弹窗 onTick - minutes = $minutes ，seconds = $seconds , remainingSeconds = $remainingSeconds")

            dialog.binding.atvMinute.text = String.format("%02d", minutes)
            dialog.binding.atvSecond.text = String.format("%02d", remainingSeconds)
        }

        /**
         * Clearing the start timestamp to 0 makes the next startCountdown begin a fresh window,
         * and the remaining time is reset to the full duration before the listener is told and the
         * dialog closes.
         */
        override fun onFinish() {
            dialog.binding.atvMinute.text = "00"
            dialog.binding.atvSecond.text = "00"

            val editor = ConfigPreferences.userConfig.edit()
            editor?.apply {
                // 设置限时优惠弹窗已显示过
                putBoolean("discount_countdown_dialog_showed", true)

                // 标记倒计时已结束
                putBoolean("discount_countdown_daily_end", true)

                // 保存剩余时间
                putLong("discount_countdown_daily_remainingtime", dialog.totalDuration)

                // 重置时间戳为 0
                putLong("discount_countdown_daily_start_timestamp", 0L)
            }?.apply()

            dialog.closeListener?.onClose()
            dialog.dismiss()
        }
    }

}
