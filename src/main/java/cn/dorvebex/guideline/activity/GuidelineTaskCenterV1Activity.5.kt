package cn.dorvebex.guideline.activity

import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import api.ApiException
import api.ApiObserver
import cn.dorvebex.android.common.base.BaseActivity
import cn.dorvebex.guideline.AppApplication
import cn.dorvebex.guideline.android.R
import cn.dorvebex.guideline.model.GuideCheckInBean
import com.google.gson.JsonSyntaxException
import data.UserRepo
import dispose.DisposeUtil

import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.ArrayList

import rx.RxUtil
import util.LogUtil
import util.SpanUtil
import util.ToastUtil
import util.UserUtil
import version.VersionUtil

/**
 * Task-center screen. The part here sends the daily check-in, fills the streak, cumulative and VIP
 * reward views from the response, and queues a retry on failure.
 */
class GuidelineTaskCenterV1Activity : BaseActivity() {
    lateinit var userUtil: UserUtil
    lateinit var userRepo: UserRepo

    private var isCertified = false
    private var hasCheckedIn = false

    private var downloadCount: String = "0"
    private var cashCount: String = "0"

    private var enabled = true

    /**
     * 新指南签到接口
     */
    private fun doGuideCheckin() {
        LogUtil.d(TAG, "--> 新版签到 doGuideCheckin")
        // The request sends the current user token, the fixed client strings "app" and
        // "guide_android", and the installed version name. The backticks are needed because as is
        // a Kotlin keyword. The subscription is bound through DisposeUtil.autoDispose with this
        // activity.
        getGuidelineRepo().guideCheckin(AppApplication.getCurrentUserToken(),
            "app",
            "guide_android",
            VersionUtil.getVerName(AppApplication.app))
            .compose(RxUtil.transformer())
            .`as`(DisposeUtil.autoDispose(com.uber.autodispose.android.lifecycle.b.i(this)))
            .subscribe(object : ApiObserver<String>() {
                // onEnd dismisses the busy indicator tied to this activity once the request
                // finishes.
                override fun onEnd() {
                    super.onEnd()
                    dismissBusy(this@GuidelineTaskCenterV1Activity)
                }

                // A toast is shown only for parse failures, unknown hosts and timeouts. An
                // ApiException or any other Throwable is only logged. In every case the busy
                // indicator is raised and a retry is queued 5000 ms later.
                override fun onError(e: Throwable) {
                    e.printStackTrace()
                    LogUtil.d(TAG, "--> 新版签到 doGuideCheckin onError - e = $e")
                    if (e is ApiException) {
                        LogUtil.d(TAG, "--> 新版签到 doGuideCheckin onError - e.code = ${e.code} , e.errMsg = ${e.errMsg}")
                    } else if (e is JsonSyntaxException) {
                        ToastUtil.show("服务器开小差了，请耐心等待一会儿")
                    } else if (e is UnknownHostException) {
                        ToastUtil.show("当前网络不可用，请检查网络设置")
                    } else if (e is SocketTimeoutException) {
                        ToastUtil.show("请求超时")
                    }
                    // The busy indicator is raised before the delay, so the screen shows a waiting
                    // state for the 5 seconds until retryCheckin runs.
                    showBusy(this@GuidelineTaskCenterV1Activity)
                    // Looper.myLooper() returns null on a thread without a looper. In that case no
                    // Handler is created and no retry is queued.
                    val looper = Looper.myLooper()
                    if (looper != null) {
                        Handler(looper).postDelayed({
                            retryCheckin(this@GuidelineTaskCenterV1Activity)
                        }, 5000)
                    }
                }

                // The response is parsed and rendered in three passes. First come the two count
                // lines, then the per-day streak layout, then the cumulative tip, and finally the
                // 8..100 override.
                override fun onSuccess(jsonString: String) {
                    LogUtil.d(TAG, "--> 新版签到 doGuideCheckin onSuccess jsonString = $jsonString")

                    // getGuideCheckin may return null here. The two count lines below fall back to
                    // 0 in that case.
                    val guideCheckinBean = GuideCheckInBean.getGuideCheckin(jsonString)
                    val tvContinueCount = findCachedView(R.id.tvContinueCount) as TextView
                    // Html.fromHtml renders the font tag so only the number is colored. For
                    // example, continueCnt 3 gives "已连续签到 3 天" with "3" in #36BBCB.
                    tvContinueCount.text = Html.fromHtml(
                        "已连续签到 <font color = '#36BBCB'>" + (guideCheckinBean?.continueCnt ?: 0) + "</font> 天")
                    val tvTotalCount = findCachedView(R.id.tvTotalCount) as TextView
                    tvTotalCount.text = Html.fromHtml(
                        "已累计签到 <font color = '#36BBCB'>" + (guideCheckinBean?.totalCnt ?: 0) + "</font> 天")
                    // 累计奖励情况
                    var totalCheckinRewards: ArrayList<String> = ArrayList()
                    var leftRewards: List<String> = ArrayList()
                    var vipRewards = ""

                    // 累计奖励情况
                    if (guideCheckinBean?.totalCheckin?.maili!! > 0) totalCheckinRewards.add("麦粒*${guideCheckinBean.totalCheckin.maili}")
                    // Guide and drug VIP amounts are counted in days, so their entries end in "天",
                    // e.g. guide 7 gives "指南VIP*7天".
                    if (guideCheckinBean.totalCheckin.guide > 0) totalCheckinRewards.add("指南VIP*${guideCheckinBean.totalCheckin.guide}天")
                    if (guideCheckinBean.totalCheckin.drug > 0) totalCheckinRewards.add("用药VIP*${guideCheckinBean.totalCheckin.drug}天")
                    if (guideCheckinBean.totalCheckin.downloadTicket > 0) totalCheckinRewards.add("下载券*${guideCheckinBean.totalCheckin.downloadTicket}")
                    // Only streak values 1 to 7 match a branch. Any other value, including 0 or 8
                    // and above, leaves the day slots and today's reward views unchanged, with
                    // leftRewards still empty and vipRewards still "". Days 3, 5 and 7 carry a
                    // streak reward: a cash ticket, maili and guide VIP days respectively. Days 1,
                    // 2, 4 and 6 carry only the VIP maili.
                    when (guideCheckinBean.continueCnt) {
                        1 -> {
                            // On days 1, 2, 4 and 6 a VIP user gets the buy button hidden and one
                            // colored line with the VIP maili. vipRewards is recorded so the block
                            // below can reuse it.
                            if (isVipUser(this@GuidelineTaskCenterV1Activity)) {
                                val tvBuy = findCachedView(R.id.tvBuy) as TextView
                                tvBuy.visibility = View.GONE

                                val tvVIPMailiTip = findCachedView(R.id.tvVIPMailiTip) as TextView
                                tvVIPMailiTip.visibility = View.VISIBLE
                                val llVIPMaili = findCachedView(R.id.llVIPMaili) as LinearLayout
                                llVIPMaili.visibility = View.GONE
                                val tvTodayFirstReward = findCachedView(R.id.tvTodayFirstReward) as TextView
                                tvTodayFirstReward.visibility = View.VISIBLE
                                val tvTodayRemainingRewards = findCachedView(R.id.tvTodayRemainingRewards) as TextView
                                tvTodayRemainingRewards.visibility = View.GONE

                                // vipRewards keeps the same "麦粒*n" text shown in this line, so the
                                // 8..100 block can rebuild the VIP row from it.
                                vipRewards = "麦粒*${guideCheckinBean.vipCheckin.maili}"
                                tvTodayFirstReward.text = Html.fromHtml(
                                    "今日签到奖励 <font color = '#36BBCB'>麦粒*" + guideCheckinBean.vipCheckin.maili + "</font>")
                            } else {
                                val tvBuy = findCachedView(R.id.tvBuy) as TextView
                                tvBuy.visibility = View.VISIBLE

                                val tvVIPMailiTip = findCachedView(R.id.tvVIPMailiTip) as TextView
                                tvVIPMailiTip.visibility = View.GONE
                                val llVIPMaili = findCachedView(R.id.llVIPMaili) as LinearLayout
                                llVIPMaili.visibility = View.GONE
                                val tvTodayFirstReward = findCachedView(R.id.tvTodayFirstReward) as TextView
                                tvTodayFirstReward.visibility = View.VISIBLE
                                val tvTodayRemainingRewards = findCachedView(R.id.tvTodayRemainingRewards) as TextView
                                tvTodayRemainingRewards.visibility = View.GONE

                                tvTodayFirstReward.text = Html.fromHtml(
                                    "VIP用户每日签到可额外获得<font color = '#36BBCB'>1个麦粒</font>")
                            }
                        }
                        2 -> {
                            // Each branch marks day slots 2 through N as signed. Every slot gets
                            // the same image resource, the text "已签" in white, and a selected
                            // container. The day 1 slot is never changed here.
                            val ivContinueDay2 = findCachedView(R.id.ivContinueDay2) as ImageView
                            ivContinueDay2.setImageResource(2131624397)
                            val tvContinueDay2 = findCachedView(R.id.tvContinueDay2) as TextView
                            tvContinueDay2.text = "已签"
                            tvContinueDay2.setTextColor(Color.WHITE)
                            val llSignInTwo = findCachedView(R.id.ll_sign_in_two) as LinearLayout
                            llSignInTwo.isSelected = true
                            if (isVipUser(this@GuidelineTaskCenterV1Activity)) {
                                val tvBuy = findCachedView(R.id.tvBuy) as TextView
                                tvBuy.visibility = View.GONE

                                val tvVIPMailiTip = findCachedView(R.id.tvVIPMailiTip) as TextView
                                tvVIPMailiTip.visibility = View.VISIBLE
                                val llVIPMaili = findCachedView(R.id.llVIPMaili) as LinearLayout
                                llVIPMaili.visibility = View.GONE
                                val tvTodayFirstReward = findCachedView(R.id.tvTodayFirstReward) as TextView
                                tvTodayFirstReward.visibility = View.VISIBLE
                                val tvTodayRemainingRewards = findCachedView(R.id.tvTodayRemainingRewards) as TextView
                                tvTodayRemainingRewards.visibility = View.GONE

                                vipRewards = "麦粒*${guideCheckinBean.vipCheckin.maili}"
                                tvTodayFirstReward.text = Html.fromHtml(
                                    "今日签到奖励 <font color = '#36BBCB'>麦粒*" + guideCheckinBean.vipCheckin.maili + "</font>")
                            } else {
                                val tvBuy = findCachedView(R.id.tvBuy) as TextView
                                tvBuy.visibility = View.VISIBLE

                                val tvVIPMailiTip = findCachedView(R.id.tvVIPMailiTip) as TextView
                                tvVIPMailiTip.visibility = View.GONE
                                val llVIPMaili = findCachedView(R.id.llVIPMaili) as LinearLayout
                                llVIPMaili.visibility = View.GONE
                                val tvTodayFirstReward = findCachedView(R.id.tvTodayFirstReward) as TextView
                                tvTodayFirstReward.visibility = View.VISIBLE
                                val tvTodayRemainingRewards = findCachedView(R.id.tvTodayRemainingRewards) as TextView
                                tvTodayRemainingRewards.visibility = View.GONE

                                tvTodayFirstReward.text = Html.fromHtml(
                                    "VIP用户每日签到可额外获得<font color = '#36BBCB'>1个麦粒</font>")
                            }
                        }
                        3 -> {
                            val ivContinueDay2 = findCachedView(R.id.ivContinueDay2) as ImageView
                            ivContinueDay2.setImageResource(2131624397)
                            val tvContinueDay2 = findCachedView(R.id.tvContinueDay2) as TextView
                            tvContinueDay2.text = "已签"
                            tvContinueDay2.setTextColor(Color.WHITE)
                            val llSignInTwo = findCachedView(R.id.ll_sign_in_two) as LinearLayout
                            llSignInTwo.isSelected = true
                            val ivContinueDay3 = findCachedView(R.id.ivContinueDay3) as ImageView
                            ivContinueDay3.setImageResource(2131624397)
                            val tvContinueDay3 = findCachedView(R.id.tvContinueDay3) as TextView
                            tvContinueDay3.text = "已签"
                            tvContinueDay3.setTextColor(Color.WHITE)
                            val llSignInThree = findCachedView(R.id.ll_sign_in_three) as LinearLayout
                            llSignInThree.isSelected = true
                            // On day 3 a VIP user sees the llVIPMaili row with the VIP maili and
                            // the cash ticket from continueCheckin on the second line. The VIP tip
                            // is hidden because the row takes its place.
                            if (isVipUser(this@GuidelineTaskCenterV1Activity)) {
                                val tvBuy = findCachedView(R.id.tvBuy) as TextView
                                tvBuy.visibility = View.GONE

                                val tvVIPMailiTip = findCachedView(R.id.tvVIPMailiTip) as TextView
                                tvVIPMailiTip.visibility = View.GONE
                                val llVIPMaili = findCachedView(R.id.llVIPMaili) as LinearLayout
                                llVIPMaili.visibility = View.VISIBLE
                                val tvTodayFirstReward = findCachedView(R.id.tvTodayFirstReward) as TextView
                                tvTodayFirstReward.visibility = View.VISIBLE
                                val tvTodayRemainingRewards = findCachedView(R.id.tvTodayRemainingRewards) as TextView
                                tvTodayRemainingRewards.visibility = View.VISIBLE

                                vipRewards = "麦粒*${guideCheckinBean.vipCheckin.maili}"
                                // Spreading a one-element array gives a list of exactly one entry.
                                // After a day 3, 5 or 7 branch leftRewards therefore always holds
                                // a single reward, and after any other day it stays empty.
                                leftRewards = listOf(*arrayOf("VIP抵现券*${guideCheckinBean.continueCheckin.cashTicket}"))
                                tvTodayFirstReward.text = "今日签到奖励"
                                val tvVIPMaili2 = findCachedView(R.id.tvVIPMaili2) as TextView
                                tvVIPMaili2.text = "麦粒*${guideCheckinBean.vipCheckin.maili}"
                                tvTodayRemainingRewards.text = "VIP抵现券*${guideCheckinBean.continueCheckin.cashTicket}"
                            } else {
                                val tvBuy = findCachedView(R.id.tvBuy) as TextView
                                tvBuy.visibility = View.GONE

                                val tvVIPMailiTip = findCachedView(R.id.tvVIPMailiTip) as TextView
                                tvVIPMailiTip.visibility = View.GONE
                                val llVIPMaili = findCachedView(R.id.llVIPMaili) as LinearLayout
                                llVIPMaili.visibility = View.GONE
                                val tvTodayFirstReward = findCachedView(R.id.tvTodayFirstReward) as TextView
                                tvTodayFirstReward.visibility = View.VISIBLE
                                val tvTodayRemainingRewards = findCachedView(R.id.tvTodayRemainingRewards) as TextView
                                tvTodayRemainingRewards.visibility = View.GONE

                                leftRewards = listOf(*arrayOf("VIP抵现券*${guideCheckinBean.continueCheckin.cashTicket}"))
                                tvTodayFirstReward.text = Html.fromHtml(
                                    "今日签到奖励 <font color = '#36BBCB'>VIP抵现券*" + guideCheckinBean.continueCheckin.cashTicket + "</font>")
                            }
                        }
                        4 -> {
                            val ivContinueDay2 = findCachedView(R.id.ivContinueDay2) as ImageView
                            ivContinueDay2.setImageResource(2131624397)
                            val tvContinueDay2 = findCachedView(R.id.tvContinueDay2) as TextView
                            tvContinueDay2.text = "已签"
                            tvContinueDay2.setTextColor(Color.WHITE)
                            val llSignInTwo = findCachedView(R.id.ll_sign_in_two) as LinearLayout
                            llSignInTwo.isSelected = true
                            val ivContinueDay3 = findCachedView(R.id.ivContinueDay3) as ImageView
                            ivContinueDay3.setImageResource(2131624397)
                            val tvContinueDay3 = findCachedView(R.id.tvContinueDay3) as TextView
                            tvContinueDay3.text = "已签"
                            tvContinueDay3.setTextColor(Color.WHITE)
                            val llSignInThree = findCachedView(R.id.ll_sign_in_three) as LinearLayout
                            llSignInThree.isSelected = true
                            val ivContinueDay4 = findCachedView(R.id.ivContinueDay4) as ImageView
                            ivContinueDay4.setImageResource(2131624397)
                            val tvContinueDay4 = findCachedView(R.id.tvContinueDay4) as TextView
                            tvContinueDay4.text = "已签"
                            tvContinueDay4.setTextColor(Color.WHITE)
                            val llSignInFour = findCachedView(R.id.ll_sign_in_four) as LinearLayout
                            llSignInFour.isSelected = true
                            if (isVipUser(this@GuidelineTaskCenterV1Activity)) {
                                val tvBuy = findCachedView(R.id.tvBuy) as TextView
                                tvBuy.visibility = View.GONE

                                val tvVIPMailiTip = findCachedView(R.id.tvVIPMailiTip) as TextView
                                tvVIPMailiTip.visibility = View.VISIBLE
                                val llVIPMaili = findCachedView(R.id.llVIPMaili) as LinearLayout
                                llVIPMaili.visibility = View.GONE
                                val tvTodayFirstReward = findCachedView(R.id.tvTodayFirstReward) as TextView
                                tvTodayFirstReward.visibility = View.VISIBLE
                                val tvTodayRemainingRewards = findCachedView(R.id.tvTodayRemainingRewards) as TextView
                                tvTodayRemainingRewards.visibility = View.GONE

                                vipRewards = "麦粒*${guideCheckinBean.vipCheckin.maili}"
                                tvTodayFirstReward.text = Html.fromHtml(
                                    "今日签到奖励 <font color = '#36BBCB'>麦粒*" + guideCheckinBean.vipCheckin.maili + "</font>")
                            } else {
                                val tvBuy = findCachedView(R.id.tvBuy) as TextView
                                tvBuy.visibility = View.VISIBLE

                                val tvVIPMailiTip = findCachedView(R.id.tvVIPMailiTip) as TextView
                                tvVIPMailiTip.visibility = View.GONE
                                val llVIPMaili = findCachedView(R.id.llVIPMaili) as LinearLayout
                                llVIPMaili.visibility = View.GONE
                                val tvTodayFirstReward = findCachedView(R.id.tvTodayFirstReward) as TextView
                                tvTodayFirstReward.visibility = View.VISIBLE
                                val tvTodayRemainingRewards = findCachedView(R.id.tvTodayRemainingRewards) as TextView
                                tvTodayRemainingRewards.visibility = View.GONE

                                tvTodayFirstReward.text = Html.fromHtml(
                                    "VIP用户每日签到可额外获得<font color = '#36BBCB'>1个麦粒</font>")
                            }
                        }
                        5 -> {
                            val ivContinueDay2 = findCachedView(R.id.ivContinueDay2) as ImageView
                            ivContinueDay2.setImageResource(2131624397)
                            val tvContinueDay2 = findCachedView(R.id.tvContinueDay2) as TextView
                            tvContinueDay2.text = "已签"
                            tvContinueDay2.setTextColor(Color.WHITE)
                            val llSignInTwo = findCachedView(R.id.ll_sign_in_two) as LinearLayout
                            llSignInTwo.isSelected = true
                            val ivContinueDay3 = findCachedView(R.id.ivContinueDay3) as ImageView
                            ivContinueDay3.setImageResource(2131624397)
                            val tvContinueDay3 = findCachedView(R.id.tvContinueDay3) as TextView
                            tvContinueDay3.text = "已签"
                            tvContinueDay3.setTextColor(Color.WHITE)
                            val llSignInThree = findCachedView(R.id.ll_sign_in_three) as LinearLayout
                            llSignInThree.isSelected = true
                            val ivContinueDay4 = findCachedView(R.id.ivContinueDay4) as ImageView
                            ivContinueDay4.setImageResource(2131624397)
                            val tvContinueDay4 = findCachedView(R.id.tvContinueDay4) as TextView
                            tvContinueDay4.text = "已签"
                            tvContinueDay4.setTextColor(Color.WHITE)
                            val llSignInFour = findCachedView(R.id.ll_sign_in_four) as LinearLayout
                            llSignInFour.isSelected = true
                            val ivContinueDay5 = findCachedView(R.id.ivContinueDay5) as ImageView
                            ivContinueDay5.setImageResource(2131624397)
                            val tvContinueDay5 = findCachedView(R.id.tvContinueDay5) as TextView
                            tvContinueDay5.text = "已签"
                            tvContinueDay5.setTextColor(Color.WHITE)
                            val llSignInFive = findCachedView(R.id.ll_sign_in_five) as LinearLayout
                            llSignInFive.isSelected = true
                            // Day 5 uses the same two-line layout as day 3, with
                            // continueCheckin.maili as the streak reward.
                            if (isVipUser(this@GuidelineTaskCenterV1Activity)) {
                                val tvBuy = findCachedView(R.id.tvBuy) as TextView
                                tvBuy.visibility = View.GONE

                                val tvVIPMailiTip = findCachedView(R.id.tvVIPMailiTip) as TextView
                                tvVIPMailiTip.visibility = View.GONE
                                val llVIPMaili = findCachedView(R.id.llVIPMaili) as LinearLayout
                                llVIPMaili.visibility = View.VISIBLE
                                val tvTodayFirstReward = findCachedView(R.id.tvTodayFirstReward) as TextView
                                tvTodayFirstReward.visibility = View.VISIBLE
                                val tvTodayRemainingRewards = findCachedView(R.id.tvTodayRemainingRewards) as TextView
                                tvTodayRemainingRewards.visibility = View.VISIBLE

                                vipRewards = "麦粒*${guideCheckinBean.vipCheckin.maili}"
                                // For VIP users the streak maili is kept apart from the VIP maili.
                                // The row shows the VIP part and the second line shows the streak
                                // part.
                                leftRewards = listOf(*arrayOf("麦粒*${guideCheckinBean.continueCheckin.maili}"))
                                tvTodayFirstReward.text = "今日签到奖励"
                                val tvVIPMaili2 = findCachedView(R.id.tvVIPMaili2) as TextView
                                tvVIPMaili2.text = "麦粒*${guideCheckinBean.vipCheckin.maili}"
                                tvTodayRemainingRewards.text = "麦粒*${guideCheckinBean.continueCheckin.maili}"
                            } else {
                                val tvBuy = findCachedView(R.id.tvBuy) as TextView
                                tvBuy.visibility = View.GONE

                                val tvVIPMailiTip = findCachedView(R.id.tvVIPMailiTip) as TextView
                                tvVIPMailiTip.visibility = View.GONE
                                val llVIPMaili = findCachedView(R.id.llVIPMaili) as LinearLayout
                                llVIPMaili.visibility = View.GONE
                                val tvTodayFirstReward = findCachedView(R.id.tvTodayFirstReward) as TextView
                                tvTodayFirstReward.visibility = View.VISIBLE
                                val tvTodayRemainingRewards = findCachedView(R.id.tvTodayRemainingRewards) as TextView
                                tvTodayRemainingRewards.visibility = View.GONE

                                leftRewards = listOf(*arrayOf("麦粒*${guideCheckinBean.continueCheckin.maili}"))
                                tvTodayFirstReward.text = Html.fromHtml(
                                    "今日签到奖励 <font color = '#36BBCB'>麦粒*" + guideCheckinBean.continueCheckin.maili + "</font>")
                            }
                        }
                        6 -> {
                            val ivContinueDay2 = findCachedView(R.id.ivContinueDay2) as ImageView
                            ivContinueDay2.setImageResource(2131624397)
                            val tvContinueDay2 = findCachedView(R.id.tvContinueDay2) as TextView
                            tvContinueDay2.text = "已签"
                            tvContinueDay2.setTextColor(Color.WHITE)
                            val llSignInTwo = findCachedView(R.id.ll_sign_in_two) as LinearLayout
                            llSignInTwo.isSelected = true
                            val ivContinueDay3 = findCachedView(R.id.ivContinueDay3) as ImageView
                            ivContinueDay3.setImageResource(2131624397)
                            val tvContinueDay3 = findCachedView(R.id.tvContinueDay3) as TextView
                            tvContinueDay3.text = "已签"
                            tvContinueDay3.setTextColor(Color.WHITE)
                            val llSignInThree = findCachedView(R.id.ll_sign_in_three) as LinearLayout
                            llSignInThree.isSelected = true
                            val ivContinueDay4 = findCachedView(R.id.ivContinueDay4) as ImageView
                            ivContinueDay4.setImageResource(2131624397)
                            val tvContinueDay4 = findCachedView(R.id.tvContinueDay4) as TextView
                            tvContinueDay4.text = "已签"
                            tvContinueDay4.setTextColor(Color.WHITE)
                            val llSignInFour = findCachedView(R.id.ll_sign_in_four) as LinearLayout
                            llSignInFour.isSelected = true
                            val ivContinueDay5 = findCachedView(R.id.ivContinueDay5) as ImageView
                            ivContinueDay5.setImageResource(2131624397)
                            val tvContinueDay5 = findCachedView(R.id.tvContinueDay5) as TextView
                            tvContinueDay5.text = "已签"
                            tvContinueDay5.setTextColor(Color.WHITE)
                            val llSignInFive = findCachedView(R.id.ll_sign_in_five) as LinearLayout
                            llSignInFive.isSelected = true
                            val ivContinueDay6 = findCachedView(R.id.ivContinueDay6) as ImageView
                            ivContinueDay6.setImageResource(2131624397)
                            val tvContinueDay6 = findCachedView(R.id.tvContinueDay6) as TextView
                            tvContinueDay6.text = "已签"
                            tvContinueDay6.setTextColor(Color.WHITE)
                            val llSignInSix = findCachedView(R.id.ll_sign_in_six) as LinearLayout
                            llSignInSix.isSelected = true
                            if (isVipUser(this@GuidelineTaskCenterV1Activity)) {
                                val tvBuy = findCachedView(R.id.tvBuy) as TextView
                                tvBuy.visibility = View.GONE

                                val tvVIPMailiTip = findCachedView(R.id.tvVIPMailiTip) as TextView
                                tvVIPMailiTip.visibility = View.VISIBLE
                                val llVIPMaili = findCachedView(R.id.llVIPMaili) as LinearLayout
                                llVIPMaili.visibility = View.GONE
                                val tvTodayFirstReward = findCachedView(R.id.tvTodayFirstReward) as TextView
                                tvTodayFirstReward.visibility = View.VISIBLE
                                val tvTodayRemainingRewards = findCachedView(R.id.tvTodayRemainingRewards) as TextView
                                tvTodayRemainingRewards.visibility = View.GONE

                                vipRewards = "麦粒*${guideCheckinBean.vipCheckin.maili}"
                                tvTodayFirstReward.text = Html.fromHtml(
                                    "今日签到奖励 <font color = '#36BBCB'>麦粒*" + guideCheckinBean.vipCheckin.maili + "</font>")
                            } else {
                                val tvBuy = findCachedView(R.id.tvBuy) as TextView
                                tvBuy.visibility = View.VISIBLE

                                val tvVIPMailiTip = findCachedView(R.id.tvVIPMailiTip) as TextView
                                tvVIPMailiTip.visibility = View.GONE
                                val llVIPMaili = findCachedView(R.id.llVIPMaili) as LinearLayout
                                llVIPMaili.visibility = View.GONE
                                val tvTodayFirstReward = findCachedView(R.id.tvTodayFirstReward) as TextView
                                tvTodayFirstReward.visibility = View.VISIBLE
                                val tvTodayRemainingRewards = findCachedView(R.id.tvTodayRemainingRewards) as TextView
                                tvTodayRemainingRewards.visibility = View.GONE

                                tvTodayFirstReward.text = Html.fromHtml(
                                    "VIP用户每日签到可额外获得<font color = '#36BBCB'>1个麦粒</font>")
                            }
                        }
                        // Day 7 is the only branch that folds the cumulative rewards into today's
                        // text before the 8..100 block runs.
                        7 -> {
                            val ivContinueDay2 = findCachedView(R.id.ivContinueDay2) as ImageView
                            ivContinueDay2.setImageResource(2131624397)
                            val tvContinueDay2 = findCachedView(R.id.tvContinueDay2) as TextView
                            tvContinueDay2.text = "已签"
                            tvContinueDay2.setTextColor(Color.WHITE)
                            val llSignInTwo = findCachedView(R.id.ll_sign_in_two) as LinearLayout
                            llSignInTwo.isSelected = true
                            val ivContinueDay3 = findCachedView(R.id.ivContinueDay3) as ImageView
                            ivContinueDay3.setImageResource(2131624397)
                            val tvContinueDay3 = findCachedView(R.id.tvContinueDay3) as TextView
                            tvContinueDay3.text = "已签"
                            tvContinueDay3.setTextColor(Color.WHITE)
                            val llSignInThree = findCachedView(R.id.ll_sign_in_three) as LinearLayout
                            llSignInThree.isSelected = true
                            val ivContinueDay4 = findCachedView(R.id.ivContinueDay4) as ImageView
                            ivContinueDay4.setImageResource(2131624397)
                            val tvContinueDay4 = findCachedView(R.id.tvContinueDay4) as TextView
                            tvContinueDay4.text = "已签"
                            tvContinueDay4.setTextColor(Color.WHITE)
                            val llSignInFour = findCachedView(R.id.ll_sign_in_four) as LinearLayout
                            llSignInFour.isSelected = true
                            val ivContinueDay5 = findCachedView(R.id.ivContinueDay5) as ImageView
                            ivContinueDay5.setImageResource(2131624397)
                            val tvContinueDay5 = findCachedView(R.id.tvContinueDay5) as TextView
                            tvContinueDay5.text = "已签"
                            tvContinueDay5.setTextColor(Color.WHITE)
                            val llSignInFive = findCachedView(R.id.ll_sign_in_five) as LinearLayout
                            llSignInFive.isSelected = true
                            val ivContinueDay6 = findCachedView(R.id.ivContinueDay6) as ImageView
                            ivContinueDay6.setImageResource(2131624397)
                            val tvContinueDay6 = findCachedView(R.id.tvContinueDay6) as TextView
                            tvContinueDay6.text = "已签"
                            tvContinueDay6.setTextColor(Color.WHITE)
                            val llSignInSix = findCachedView(R.id.ll_sign_in_six) as LinearLayout
                            llSignInSix.isSelected = true
                            val ivContinueDay7 = findCachedView(R.id.ivContinueDay7) as ImageView
                            ivContinueDay7.setImageResource(2131624397)
                            val tvContinueDay7 = findCachedView(R.id.tvContinueDay7) as TextView
                            tvContinueDay7.text = "已签"
                            tvContinueDay7.setTextColor(Color.WHITE)
                            val llSignInSeven = findCachedView(R.id.ll_sign_in_seven) as LinearLayout
                            llSignInSeven.isSelected = true
                            if (isVipUser(this@GuidelineTaskCenterV1Activity)) {
                                val tvBuy = findCachedView(R.id.tvBuy) as TextView
                                tvBuy.visibility = View.GONE

                                val tvVIPMailiTip = findCachedView(R.id.tvVIPMailiTip) as TextView
                                tvVIPMailiTip.visibility = View.GONE
                                val llVIPMaili = findCachedView(R.id.llVIPMaili) as LinearLayout
                                llVIPMaili.visibility = View.VISIBLE
                                val tvTodayFirstReward = findCachedView(R.id.tvTodayFirstReward) as TextView
                                tvTodayFirstReward.visibility = View.VISIBLE
                                val tvTodayRemainingRewards = findCachedView(R.id.tvTodayRemainingRewards) as TextView
                                tvTodayRemainingRewards.visibility = View.VISIBLE

                                vipRewards = "麦粒*${guideCheckinBean.vipCheckin.maili}"
                                leftRewards = listOf(*arrayOf("指南VIP*${guideCheckinBean.continueCheckin.guide}天"))
                                tvTodayFirstReward.text = "今日签到奖励"
                                val tvVIPMaili2 = findCachedView(R.id.tvVIPMaili2) as TextView
                                tvVIPMaili2.text = "麦粒*${guideCheckinBean.vipCheckin.maili}"
                                // On day 7 the cumulative rewards are appended under the guide VIP
                                // line. Each entry gets a trailing "\n" and trim() drops the last
                                // one. For example, with guide 7, ["麦粒*20", "下载券*2"] becomes
                                // "指南VIP*7天\n麦粒*20\n下载券*2".
                                if (totalCheckinRewards.size > 0) {
                                    var totalCheckinRewardsStr = ""
                                    for (reward in totalCheckinRewards) {
                                        totalCheckinRewardsStr += "$reward\n"
                                    }
                                    tvTodayRemainingRewards.text =
                                        "指南VIP*${guideCheckinBean.continueCheckin.guide}天\n" + totalCheckinRewardsStr.trim()
                                } else {
                                    tvTodayRemainingRewards.text = "指南VIP*${guideCheckinBean.continueCheckin.guide}天"
                                }
                            } else {
                                val tvBuy = findCachedView(R.id.tvBuy) as TextView
                                tvBuy.visibility = View.GONE

                                val tvVIPMailiTip = findCachedView(R.id.tvVIPMailiTip) as TextView
                                tvVIPMailiTip.visibility = View.GONE
                                val llVIPMaili = findCachedView(R.id.llVIPMaili) as LinearLayout
                                llVIPMaili.visibility = View.GONE
                                val tvTodayFirstReward = findCachedView(R.id.tvTodayFirstReward) as TextView
                                tvTodayFirstReward.visibility = View.VISIBLE

                                leftRewards = listOf(*arrayOf("指南VIP*${guideCheckinBean.continueCheckin.guide}天"))
                                // For non-VIP users on day 7 the layout depends on cumulative
                                // rewards. With any, the header becomes the plain "今日签到奖励" and the
                                // list goes on the second line. With none, a single colored line
                                // carries the guide VIP reward and the second line is hidden.
                                if (totalCheckinRewards.size > 0) {
                                    val tvTodayRemainingRewards = findCachedView(R.id.tvTodayRemainingRewards) as TextView
                                    tvTodayRemainingRewards.visibility = View.VISIBLE
                                    var totalCheckinRewardsStr = ""
                                    for (reward in totalCheckinRewards) {
                                        totalCheckinRewardsStr += "$reward\n"
                                    }
                                    tvTodayFirstReward.text = "今日签到奖励"
                                    tvTodayRemainingRewards.text =
                                        "指南VIP*${guideCheckinBean.continueCheckin.guide}天\n" + totalCheckinRewardsStr.trim()
                                } else {
                                    val tvTodayRemainingRewards = findCachedView(R.id.tvTodayRemainingRewards) as TextView
                                    tvTodayRemainingRewards.visibility = View.GONE

                                    tvTodayFirstReward.text = Html.fromHtml(
                                        "今日签到奖励 <font color = '#36BBCB'>指南VIP*" + guideCheckinBean.continueCheckin.guide + "天</font>")
                                }
                            }
                        }
                    }

                    // 累计签到奖励提示
                    when {
                        // A total of 100 or more shows the completion message, and the
                        // totalCheckinTip fields are not read in that case.
                        guideCheckinBean.totalCnt > 100 -> {
                            val tvTotalCheckinTip = findCachedView(R.id.tvTotalCheckinTip) as TextView
                            tvTotalCheckinTip.text = "您已获得全部累计签到奖励，继续完成连续签到获得更多奖励"
                        }
                        guideCheckinBean.totalCnt == 100 -> {
                            val tvTotalCheckinTip = findCachedView(R.id.tvTotalCheckinTip) as TextView
                            tvTotalCheckinTip.text = "您已获得全部累计签到奖励，继续完成连续签到获得更多奖励"
                        }
                        else -> {
                            // Example: day 3, reward "麦粒" and count 20 give "再累计签到3天可获得★麦粒*20".
                            // The ★ is then swapped for an icon picked by the reward name.
                            val totalCheckinTxt = "再累计签到${guideCheckinBean.totalCheckinTip.day}天可获得★${guideCheckinBean.totalCheckinTip.reward}*${guideCheckinBean.totalCheckinTip.count}"
                            when (guideCheckinBean.totalCheckinTip.reward) {
                                "麦粒" -> {
                                    val tvTotalCheckinTip = findCachedView(R.id.tvTotalCheckinTip) as TextView
                                    tvTotalCheckinTip.text = SpanUtil.replaceMarkWithImage(this@GuidelineTaskCenterV1Activity,
                                        totalCheckinTxt, "★", 2131624399)
                                }
                                "下载券" -> {
                                    val tvTotalCheckinTip = findCachedView(R.id.tvTotalCheckinTip) as TextView
                                    tvTotalCheckinTip.text = SpanUtil.replaceMarkWithImage(this@GuidelineTaskCenterV1Activity,
                                        totalCheckinTxt, "★", 2131624405)
                                }
                                "指南VIP" -> {
                                    val tvTotalCheckinTip = findCachedView(R.id.tvTotalCheckinTip) as TextView
                                    tvTotalCheckinTip.text = SpanUtil.replaceMarkWithImage(this@GuidelineTaskCenterV1Activity,
                                        totalCheckinTxt, "★", 2131624377)
                                }
                                "用药VIP" -> {
                                    val tvTotalCheckinTip = findCachedView(R.id.tvTotalCheckinTip) as TextView
                                    tvTotalCheckinTip.text = SpanUtil.replaceMarkWithImage(this@GuidelineTaskCenterV1Activity,
                                        totalCheckinTxt, "★", 2131624188)
                                }
                                else -> {
                                    val tvTotalCheckinTip = findCachedView(R.id.tvTotalCheckinTip) as TextView
                                    tvTotalCheckinTip.text = SpanUtil.replaceMark(this@GuidelineTaskCenterV1Activity,
                                        totalCheckinTxt, "★")
                                }
                            }

                        }
                    }
                    // 连续签到奖励提示
                    if (guideCheckinBean.totalCnt in 8..100) {
                        if (isVipUser(this@GuidelineTaskCenterV1Activity)) {
                            when (totalCheckinRewards.size) {
                                // For a VIP user with no cumulative and no streak reward there is
                                // a single colored line with the VIP maili and the tip shown, as
                                // on an ordinary day.
                                0 -> {
                                    when (leftRewards.size) {
                                        0 -> {
                                            val tvVIPMailiTip = findCachedView(R.id.tvVIPMailiTip) as TextView
                                            tvVIPMailiTip.visibility = View.VISIBLE
                                            val llVIPMaili = findCachedView(R.id.llVIPMaili) as LinearLayout
                                            llVIPMaili.visibility = View.GONE
                                            val tvTodayFirstReward = findCachedView(R.id.tvTodayFirstReward) as TextView
                                            tvTodayFirstReward.visibility = View.VISIBLE
                                            val tvTodayRemainingRewards = findCachedView(R.id.tvTodayRemainingRewards) as TextView
                                            tvTodayRemainingRewards.visibility = View.GONE

                                            tvTodayFirstReward.text = Html.fromHtml(
                                                "今日签到奖励 <font color = '#36BBCB'>$vipRewards</font>")
                                        }
                                        // A single streak reward goes on the second line under the
                                        // VIP maili row. Indexing [0] holds because the size was
                                        // matched.
                                        1 -> {
                                            val tvVIPMailiTip = findCachedView(R.id.tvVIPMailiTip) as TextView
                                            tvVIPMailiTip.visibility = View.GONE
                                            val llVIPMaili = findCachedView(R.id.llVIPMaili) as LinearLayout
                                            llVIPMaili.visibility = View.VISIBLE
                                            val tvTodayFirstReward = findCachedView(R.id.tvTodayFirstReward) as TextView
                                            tvTodayFirstReward.visibility = View.VISIBLE
                                            val tvTodayRemainingRewards = findCachedView(R.id.tvTodayRemainingRewards) as TextView
                                            tvTodayRemainingRewards.visibility = View.VISIBLE

                                            val tvVIPMaili2 = findCachedView(R.id.tvVIPMaili2) as TextView
                                            tvVIPMaili2.text = vipRewards
                                            tvTodayFirstReward.text = "今日签到奖励"
                                            tvTodayRemainingRewards.text = leftRewards[0]
                                        }
                                        else -> {
                                            val tvVIPMailiTip = findCachedView(R.id.tvVIPMailiTip) as TextView
                                            tvVIPMailiTip.visibility = View.GONE
                                            val llVIPMaili = findCachedView(R.id.llVIPMaili) as LinearLayout
                                            llVIPMaili.visibility = View.VISIBLE
                                            val tvTodayFirstReward = findCachedView(R.id.tvTodayFirstReward) as TextView
                                            tvTodayFirstReward.visibility = View.VISIBLE
                                            val tvTodayRemainingRewards = findCachedView(R.id.tvTodayRemainingRewards) as TextView
                                            tvTodayRemainingRewards.visibility = View.VISIBLE

                                            val tvVIPMaili2 = findCachedView(R.id.tvVIPMaili2) as TextView
                                            tvVIPMaili2.text = vipRewards
                                            tvTodayFirstReward.text = "今日签到奖励"
                                            var leftRewardsStr = ""
                                            for (reward in leftRewards) {
                                                leftRewardsStr += "$reward\n"
                                            }
                                            tvTodayRemainingRewards.text = leftRewardsStr.trim()

                                        }
                                    }
                                }
                                // With exactly one cumulative reward it is appended after the
                                // streak rewards. Nothing is trimmed because a single entry has no
                                // trailing newline.
                                1 -> {
                                    when (leftRewards.size) {
                                        0 -> {
                                            val tvVIPMailiTip = findCachedView(R.id.tvVIPMailiTip) as TextView
                                            tvVIPMailiTip.visibility = View.GONE
                                            val llVIPMaili = findCachedView(R.id.llVIPMaili) as LinearLayout
                                            llVIPMaili.visibility = View.VISIBLE
                                            val tvTodayFirstReward = findCachedView(R.id.tvTodayFirstReward) as TextView
                                            tvTodayFirstReward.visibility = View.VISIBLE
                                            val tvTodayRemainingRewards = findCachedView(R.id.tvTodayRemainingRewards) as TextView
                                            tvTodayRemainingRewards.visibility = View.VISIBLE

                                            val tvVIPMaili2 = findCachedView(R.id.tvVIPMaili2) as TextView
                                            tvVIPMaili2.text = vipRewards
                                            tvTodayFirstReward.text = "今日签到奖励"
                                            tvTodayRemainingRewards.text = totalCheckinRewards[0]
                                        }
                                        1 -> {
                                            val tvVIPMailiTip = findCachedView(R.id.tvVIPMailiTip) as TextView
                                            tvVIPMailiTip.visibility = View.GONE
                                            val llVIPMaili = findCachedView(R.id.llVIPMaili) as LinearLayout
                                            llVIPMaili.visibility = View.VISIBLE
                                            val tvTodayFirstReward = findCachedView(R.id.tvTodayFirstReward) as TextView
                                            tvTodayFirstReward.visibility = View.VISIBLE
                                            val tvTodayRemainingRewards = findCachedView(R.id.tvTodayRemainingRewards) as TextView
                                            tvTodayRemainingRewards.visibility = View.VISIBLE

                                            val tvVIPMaili2 = findCachedView(R.id.tvVIPMaili2) as TextView
                                            tvVIPMaili2.text = vipRewards
                                            tvTodayFirstReward.text = "今日签到奖励"
                                            tvTodayRemainingRewards.text =
                                                leftRewards[0] + "\n" + totalCheckinRewards[0]

                                        }
                                        else -> {
                                            val tvVIPMailiTip = findCachedView(R.id.tvVIPMailiTip) as TextView
                                            tvVIPMailiTip.visibility = View.GONE
                                            val llVIPMaili = findCachedView(R.id.llVIPMaili) as LinearLayout
                                            llVIPMaili.visibility = View.VISIBLE
                                            val tvTodayFirstReward = findCachedView(R.id.tvTodayFirstReward) as TextView
                                            tvTodayFirstReward.visibility = View.VISIBLE
                                            val tvTodayRemainingRewards = findCachedView(R.id.tvTodayRemainingRewards) as TextView
                                            tvTodayRemainingRewards.visibility = View.VISIBLE

                                            val tvVIPMaili2 = findCachedView(R.id.tvVIPMaili2) as TextView
                                            tvVIPMaili2.text = vipRewards
                                            tvTodayFirstReward.text = "今日签到奖励"
                                            var leftRewardsStr = ""
                                            for (reward in leftRewards) {
                                                leftRewardsStr += "$reward\n"
                                            }
                                            // leftRewardsStr is not trimmed here, so its trailing
                                            // "\n" separates it from the cumulative entry. For
                                            // example, ["A", "B"] and ["C"] give "A\nB\nC".
                                            tvTodayRemainingRewards.text = leftRewardsStr + totalCheckinRewards[0]
                                        }
                                    }
                                }
                                else -> {
                                    // Two or more cumulative rewards are joined with "\n" and
                                    // trimmed, with the streak rewards in front as in the other
                                    // branches.
                                    when (leftRewards.size) {
                                        0 -> {
                                            val tvVIPMailiTip = findCachedView(R.id.tvVIPMailiTip) as TextView
                                            tvVIPMailiTip.visibility = View.GONE
                                            val llVIPMaili = findCachedView(R.id.llVIPMaili) as LinearLayout
                                            llVIPMaili.visibility = View.VISIBLE
                                            val tvTodayFirstReward = findCachedView(R.id.tvTodayFirstReward) as TextView
                                            tvTodayFirstReward.visibility = View.VISIBLE
                                            val tvTodayRemainingRewards = findCachedView(R.id.tvTodayRemainingRewards) as TextView
                                            tvTodayRemainingRewards.visibility = View.VISIBLE

                                            val tvVIPMaili2 = findCachedView(R.id.tvVIPMaili2) as TextView
                                            tvVIPMaili2.text = vipRewards

                                            tvTodayFirstReward.text = "今日签到奖励"
                                            var totalCheckinRewardsStr = ""
                                            for (reward in totalCheckinRewards) {
                                                totalCheckinRewardsStr += "$reward\n"
                                            }
                                            tvTodayRemainingRewards.text = totalCheckinRewardsStr.trim()
                                        }
                                        1 -> {
                                            val tvVIPMailiTip = findCachedView(R.id.tvVIPMailiTip) as TextView
                                            tvVIPMailiTip.visibility = View.GONE
                                            val llVIPMaili = findCachedView(R.id.llVIPMaili) as LinearLayout
                                            llVIPMaili.visibility = View.VISIBLE
                                            val tvTodayFirstReward = findCachedView(R.id.tvTodayFirstReward) as TextView
                                            tvTodayFirstReward.visibility = View.VISIBLE
                                            val tvTodayRemainingRewards = findCachedView(R.id.tvTodayRemainingRewards) as TextView
                                            tvTodayRemainingRewards.visibility = View.VISIBLE

                                            val tvVIPMaili2 = findCachedView(R.id.tvVIPMaili2) as TextView
                                            tvVIPMaili2.text = vipRewards

                                            tvTodayFirstReward.text = "今日签到奖励"
                                            var totalCheckinRewardsStr = ""
                                            for (reward in totalCheckinRewards) {
                                                totalCheckinRewardsStr += "$reward\n"
                                            }
                                            tvTodayRemainingRewards.text = leftRewards[0] + "\n" + totalCheckinRewardsStr.trim()
                                        }
                                        else -> {
                                            val tvVIPMailiTip = findCachedView(R.id.tvVIPMailiTip) as TextView
                                            tvVIPMailiTip.visibility = View.GONE
                                            val llVIPMaili = findCachedView(R.id.llVIPMaili) as LinearLayout
                                            llVIPMaili.visibility = View.VISIBLE
                                            val tvTodayFirstReward = findCachedView(R.id.tvTodayFirstReward) as TextView
                                            tvTodayFirstReward.visibility = View.VISIBLE
                                            val tvTodayRemainingRewards = findCachedView(R.id.tvTodayRemainingRewards) as TextView
                                            tvTodayRemainingRewards.visibility = View.VISIBLE

                                            val tvVIPMaili2 = findCachedView(R.id.tvVIPMaili2) as TextView
                                            tvVIPMaili2.text = vipRewards

                                            var totalCheckinRewardsStr = ""
                                            for (reward in totalCheckinRewards) {
                                                totalCheckinRewardsStr += "$reward\n"
                                            }
                                            var leftRewardsStr = ""
                                            for (reward in leftRewards) {
                                                leftRewardsStr += "$reward\n"
                                            }
                                            tvTodayFirstReward.text = "今日签到奖励"
                                            // Same joining rule with both lists: only the
                                            // cumulative tail is trimmed, so the streak part keeps
                                            // its last newline as the separator.
                                            tvTodayRemainingRewards.text =
                                                leftRewardsStr + totalCheckinRewardsStr.trim()
                                        }
                                    }
                                }
                            }
                        } else {
                            val tvVIPMailiTip = findCachedView(R.id.tvVIPMailiTip) as TextView
                            tvVIPMailiTip.visibility = View.GONE
                            val llVIPMaili = findCachedView(R.id.llVIPMaili) as LinearLayout
                            llVIPMaili.visibility = View.GONE
                            when (totalCheckinRewards.size) {
                                0 -> {
                                    when (leftRewards.size) {
                                        // With nothing earned, both lines for today are hidden.
                                        0 -> {
                                            val tvTodayFirstReward = findCachedView(R.id.tvTodayFirstReward) as TextView
                                            tvTodayFirstReward.visibility = View.GONE
                                            val tvTodayRemainingRewards = findCachedView(R.id.tvTodayRemainingRewards) as TextView
                                            tvTodayRemainingRewards.visibility = View.GONE
                                        }
                                        // A single streak reward goes into the colored header line
                                        // by itself. Two or more move to the second line under a
                                        // plain header.
                                        1 -> {
                                            val tvTodayFirstReward = findCachedView(R.id.tvTodayFirstReward) as TextView
                                            tvTodayFirstReward.visibility = View.VISIBLE
                                            val tvTodayRemainingRewards = findCachedView(R.id.tvTodayRemainingRewards) as TextView
                                            tvTodayRemainingRewards.visibility = View.GONE

                                            tvTodayFirstReward.text = Html.fromHtml(
                                                "今日签到奖励 <font color = '#36BBCB'>" + leftRewards[0] + "</font>")
                                        }
                                        else -> {
                                            val tvTodayFirstReward = findCachedView(R.id.tvTodayFirstReward) as TextView
                                            tvTodayFirstReward.visibility = View.VISIBLE
                                            val tvTodayRemainingRewards = findCachedView(R.id.tvTodayRemainingRewards) as TextView
                                            tvTodayRemainingRewards.visibility = View.VISIBLE

                                            var leftRewardsStr = ""
                                            for (reward in leftRewards) {
                                                leftRewardsStr += "$reward\n"
                                            }
                                            tvTodayFirstReward.text = "今日签到奖励"
                                            tvTodayRemainingRewards.text = leftRewardsStr.trim()
                                        }
                                    }
                                }
                                1 -> {
                                    when (leftRewards.size) {
                                        // A single cumulative reward is likewise shown inside the
                                        // colored header, with the second line hidden.
                                        0 -> {
                                            val tvTodayFirstReward = findCachedView(R.id.tvTodayFirstReward) as TextView
                                            tvTodayFirstReward.visibility = View.VISIBLE
                                            val tvTodayRemainingRewards = findCachedView(R.id.tvTodayRemainingRewards) as TextView
                                            tvTodayRemainingRewards.visibility = View.GONE

                                            tvTodayFirstReward.text = Html.fromHtml(
                                                "今日签到奖励 <font color = '#36BBCB'>" + totalCheckinRewards[0] + "</font>")
                                        }
                                        // Once both kinds are present, the header is plain and
                                        // both rewards go on the second line, streak reward first.
                                        1 -> {
                                            val tvTodayFirstReward = findCachedView(R.id.tvTodayFirstReward) as TextView
                                            tvTodayFirstReward.visibility = View.VISIBLE
                                            val tvTodayRemainingRewards = findCachedView(R.id.tvTodayRemainingRewards) as TextView
                                            tvTodayRemainingRewards.visibility = View.VISIBLE

                                            tvTodayFirstReward.text = "今日签到奖励"
                                            tvTodayRemainingRewards.text =
                                                leftRewards[0] + "\n" + totalCheckinRewards[0]
                                        }
                                        else -> {
                                            val tvTodayFirstReward = findCachedView(R.id.tvTodayFirstReward) as TextView
                                            tvTodayFirstReward.visibility = View.VISIBLE
                                            val tvTodayRemainingRewards = findCachedView(R.id.tvTodayRemainingRewards) as TextView
                                            tvTodayRemainingRewards.visibility = View.VISIBLE

                                            var leftRewardsStr = ""
                                            for (reward in leftRewards) {
                                                leftRewardsStr += "$reward\n"
                                            }
                                            tvTodayFirstReward.text = "今日签到奖励"
                                            tvTodayRemainingRewards.text =
                                                leftRewardsStr + totalCheckinRewards[0]
                                        }
                                    }
                                }
                                else -> {
                                    when (leftRewards.size) {
                                        0 -> {
                                            val tvTodayFirstReward = findCachedView(R.id.tvTodayFirstReward) as TextView
                                            tvTodayFirstReward.visibility = View.VISIBLE
                                            val tvTodayRemainingRewards = findCachedView(R.id.tvTodayRemainingRewards) as TextView
                                            tvTodayRemainingRewards.visibility = View.VISIBLE

                                            tvTodayFirstReward.text = "今日签到奖励"
                                            var totalCheckinRewardsStr = ""
                                            for (reward in totalCheckinRewards) {
                                                totalCheckinRewardsStr += "$reward\n"
                                            }
                                            tvTodayRemainingRewards.text = totalCheckinRewardsStr.trim()
                                        }
                                        1 -> {
                                            val tvTodayFirstReward = findCachedView(R.id.tvTodayFirstReward) as TextView
                                            tvTodayFirstReward.visibility = View.VISIBLE
                                            val tvTodayRemainingRewards = findCachedView(R.id.tvTodayRemainingRewards) as TextView
                                            tvTodayRemainingRewards.visibility = View.VISIBLE

                                            tvTodayFirstReward.text = "今日签到奖励"
                                            var totalCheckinRewardsStr = ""
                                            for (reward in totalCheckinRewards) {
                                                totalCheckinRewardsStr += "$reward\n"
                                            }
                                            tvTodayRemainingRewards.text =
                                                leftRewards[0] + "\n" + totalCheckinRewardsStr.trim()
                                        }
                                        else -> {
                                            val tvTodayFirstReward = findCachedView(R.id.tvTodayFirstReward) as TextView
                                            tvTodayFirstReward.visibility = View.VISIBLE
                                            val tvTodayRemainingRewards = findCachedView(R.id.tvTodayRemainingRewards) as TextView
                                            tvTodayRemainingRewards.visibility = View.VISIBLE

                                            var leftRewardsStr = ""
                                            for (reward in leftRewards) {
                                                leftRewardsStr += "$reward\n"
                                            }
                                            var totalCheckinRewardsStr = ""
                                            for (reward in totalCheckinRewards) {
                                                totalCheckinRewardsStr += "$reward\n"
                                            }
                                            tvTodayFirstReward.text = "今日签到奖励"
                                            tvTodayRemainingRewards.text =
                                                leftRewardsStr + totalCheckinRewardsStr.trim()
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // The raw response string is passed to setCurrentTitle unparsed, and it is
                    // read back only for the log line.
                    setCurrentTitle(this@GuidelineTaskCenterV1Activity, jsonString)
                    LogUtil.d(TAG, "--> 新版签到 doGuideCheckin onSuccess - guideCheckinJsonString = ${getCurrentTitle(this@GuidelineTaskCenterV1Activity)}")
                }
            })
    }
}
