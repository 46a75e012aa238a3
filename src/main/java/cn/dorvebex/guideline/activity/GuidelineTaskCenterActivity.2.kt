package cn.dorvebex.guideline.activity

import android.os.Handler
import android.os.Looper
import android.text.Html
import android.view.View
import cn.dorvebex.android.api.GuideRepository
import cn.dorvebex.android.api.ResultTransformers
import app.collect.UserGoldRepository
import cn.dorvebex.android.common.base.BaseActivity
import cn.dorvebex.guideline.AppApplication
import cn.dorvebex.guideline.android.R
import cn.dorvebex.guideline.model.GuideCheckInBean
import com.google.gson.JsonSyntaxException
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import app.util2.AppUtils
import cn.dorvebex.android.api.SwitchRepository
import app.ui.TipDialog
import app.find.model.GuidelineRepo
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import mh.d_2
import app.network.gson.ApiException
import app.network.gson.ApiObserver
import app.util4.IconSpanUtil
import app.util4.LogUtil
import app.util4.ToastUtils
import app.util4.UserManager

/**
 * Task center screen showing the check-in streak, total check-in days and the reward for each day
 * and milestone.
 */
class GuidelineTaskCenterActivity : BaseActivity() {

    lateinit var appHelper: UserManager

    lateinit var collectApi: GuidelineRepo

    lateinit var analytics: UserGoldRepository

    lateinit var apiService: SwitchRepository

    lateinit var apiClient: GuideRepository

    private var isVipUser = false
    private var isBoundWeChat = false
    private var isCertified = false
    private var isShowCheckInSuccessDialog = false

    private var openSignNoticeDialog: TipDialog? = null

    /**
     * Fetches check-in info for the current user token with the fixed "app" and "guide_android"
     * values and the app version name. AutoDispose ties the subscription to this activity's
     * lifecycle, so callbacks stop once that scope ends.
     */
    private fun requestGuideCheckin() {
        collectApi.getResourceInfo(
            AppApplication.getCurrentUserToken(), "app", "guide_android", AppUtils.getVerName(AppApplication.instance)
        )
            .d(ResultTransformers.schedulerTransformer())
            .b(d_2.b(AndroidLifecycleScopeProvider.from(this)))
            .a(object : ApiObserver<String>() {
                // Every error path ends the same way: set the flag, refresh, then retry after a
                // delay. Only the listed exception types show a toast; anything else is just
                // logged.
                override fun onError(e: Throwable) {
                    e.printStackTrace()
                    LogUtil.logInfo("签到任务中心V2", "--> 新版签到 doGuideCheckin onError - e = $e")
                    // Server-reported errors are logged with their code and message but show no
                    // toast.
                    if (e is ApiException) {
                        val errorCode = e.code
                        val errMsg = e.errMsg
                        LogUtil.logInfo("签到任务中心V2", "--> 新版签到 doGuideCheckin onError - e.code = $errorCode , e.errMsg = $errMsg")
                    } else if (e is JsonSyntaxException) {
                        // The response body could not be parsed as the expected JSON.
                        ToastUtils.showShort("服务器开小差了，请耐心等待一会儿")
                    } else if (e is UnknownHostException) {
                        ToastUtils.showShort("当前网络不可用，请检查网络设置")
                    } else if (e is SocketTimeoutException) {
                        ToastUtils.showShort("请求超时")
                    }
                    // Set on both the error and the success path, before refreshTaskCenter runs.
                    isVipUser = true
                    refreshTaskCenter()

                    // The busy indicator shows at once; the reload starts 5000 ms later.
                    showBusyIndicator()
                    // If the calling thread has no Looper, no reload is scheduled.
                    Looper.myLooper()?.let { looper ->
                        Handler(looper).postDelayed({ reloadTasks() }, 5000)
                    }
                }

                override fun onEnd() {
                    super.onEnd()
                }

                override fun onSuccess(t: String) {
                    // May be null. The two count fields below then show 0 through the elvis
                    // fallback.
                    val checkIn: GuideCheckInBean? = GuideCheckInBean.getGuideCheckin(t)
                    mBinding.signContinuous.tvContinuousDays.setText(
                        Html.fromHtml(
                            "已连续签到 <font color = '#36BBCB'>" +
                                    (checkIn?.continueCnt ?: 0) + "</font> 天"
                        )
                    )
                    mBinding.signTotal.tvTotalDays.setText(
                        Html.fromHtml(
                            "已累计签到 <font color = '#36BBCB'>" +
                                    (checkIn?.totalCnt ?: 0) + "</font> 天"
                        )
                    )
                    // A null count, or one outside 1..7, matches no branch, so the streak reward
                    // views keep their previous state.
                    val c: Int? = checkIn?.continueCnt

                    // Days 1, 2, 4 and 6 show only the VIP daily reward, or the VIP tip when
                    // isDataLoaded() is false. Days 3, 5 and 7 add a streak bonus: a VIP cash
                    // ticket, 麦粒 and guide VIP days. Day 1 is the only day that does not call
                    // updateDailyStatus.
                    if (c == 1) {
                        if (isDataLoaded()) {
                            mBinding.signContinuous.layoutVipTip.visibility = View.GONE
                            mBinding.signContinuous.tvVipReward.visibility = View.VISIBLE
                            mBinding.signContinuous.vipRewardTag.visibility = View.VISIBLE
                            mBinding.signContinuous.tvContinueReward.visibility = View.GONE
                            // String concatenation turns a null vipCheckin or maili into the text
                            // "null".
                            mBinding.signContinuous.tvVipReward.text = "麦粒*" + checkIn?.vipCheckin?.maili
                        } else {
                            mBinding.signContinuous.layoutVipTip.visibility = View.VISIBLE
                            mBinding.signContinuous.layoutReward.visibility = View.GONE
                            mBinding.signContinuous.tvVipTip.text = Html.fromHtml(
                                "VIP每日签到可额外获得 <font color = '#E1BD8B'>1麦粒</font>"
                            )
                        }
                    } else if (c == 2) {
                        updateDailyStatus(2)
                        if (isDataLoaded()) {
                            mBinding.signContinuous.layoutVipTip.visibility = View.GONE
                            mBinding.signContinuous.tvVipReward.visibility = View.VISIBLE
                            mBinding.signContinuous.vipRewardTag.visibility = View.VISIBLE
                            mBinding.signContinuous.tvContinueReward.visibility = View.GONE
                            mBinding.signContinuous.tvVipReward.text = "麦粒*" + checkIn?.vipCheckin?.maili
                        } else {
                            mBinding.signContinuous.layoutVipTip.visibility = View.VISIBLE
                            mBinding.signContinuous.layoutReward.visibility = View.GONE
                            mBinding.signContinuous.tvVipTip.text = Html.fromHtml(
                                "VIP每日签到可额外获得 <font color = '#E1BD8B'>1麦粒</font>"
                            )
                        }
                    } else if (c == 3) {
                        updateDailyStatus(3)
                        if (isDataLoaded()) {
                            mBinding.signContinuous.layoutVipTip.visibility = View.GONE
                            mBinding.signContinuous.tvVipReward.visibility = View.VISIBLE
                            mBinding.signContinuous.vipRewardTag.visibility = View.VISIBLE
                            mBinding.signContinuous.tvContinueReward.visibility = View.VISIBLE
                            mBinding.signContinuous.tvVipReward.text = "麦粒*" + checkIn?.vipCheckin?.maili
                            // The "| " prefix separates the bonus from the VIP reward shown beside
                            // it. The single-reward branch below leaves it out.
                            mBinding.signContinuous.tvContinueReward.text = "| VIP抵现券*" + checkIn?.continueCheckin?.cashTicket
                        } else {
                            // On bonus days with isDataLoaded() false, the VIP views are hidden
                            // and the bonus is shown on its own.
                            mBinding.signContinuous.layoutVipTip.visibility = View.GONE
                            mBinding.signContinuous.tvVipReward.visibility = View.GONE
                            mBinding.signContinuous.vipRewardTag.visibility = View.GONE
                            mBinding.signContinuous.tvContinueReward.visibility = View.VISIBLE
                            mBinding.signContinuous.tvContinueReward.text = "VIP抵现券*" + checkIn?.continueCheckin?.cashTicket
                        }
                    } else if (c == 4) {
                        updateDailyStatus(4)
                        if (isDataLoaded()) {
                            mBinding.signContinuous.layoutVipTip.visibility = View.GONE
                            mBinding.signContinuous.tvVipReward.visibility = View.VISIBLE
                            mBinding.signContinuous.vipRewardTag.visibility = View.VISIBLE
                            mBinding.signContinuous.tvContinueReward.visibility = View.GONE
                            mBinding.signContinuous.tvVipReward.text = "麦粒*" + checkIn?.vipCheckin?.maili
                        } else {
                            mBinding.signContinuous.layoutVipTip.visibility = View.VISIBLE
                            mBinding.signContinuous.layoutReward.visibility = View.GONE
                            mBinding.signContinuous.tvVipTip.text = Html.fromHtml(
                                "VIP每日签到可额外获得 <font color = '#E1BD8B'>1麦粒</font>"
                            )
                        }
                    } else if (c == 5) {
                        updateDailyStatus(5)
                        if (isDataLoaded()) {
                            mBinding.signContinuous.layoutVipTip.visibility = View.GONE
                            mBinding.signContinuous.tvVipReward.visibility = View.VISIBLE
                            mBinding.signContinuous.vipRewardTag.visibility = View.VISIBLE
                            mBinding.signContinuous.tvContinueReward.visibility = View.VISIBLE
                            mBinding.signContinuous.tvVipReward.text = "麦粒*" + checkIn?.vipCheckin?.maili
                            mBinding.signContinuous.tvContinueReward.text = "| 麦粒*" + checkIn?.continueCheckin?.maili
                        } else {
                            mBinding.signContinuous.layoutVipTip.visibility = View.GONE
                            mBinding.signContinuous.tvVipReward.visibility = View.GONE
                            mBinding.signContinuous.vipRewardTag.visibility = View.GONE
                            mBinding.signContinuous.tvContinueReward.visibility = View.VISIBLE
                            mBinding.signContinuous.tvContinueReward.text = "麦粒*" + checkIn?.continueCheckin?.maili
                        }
                    } else if (c == 6) {
                        updateDailyStatus(6)
                        if (isDataLoaded()) {
                            mBinding.signContinuous.layoutVipTip.visibility = View.GONE
                            mBinding.signContinuous.tvVipReward.visibility = View.VISIBLE
                            mBinding.signContinuous.vipRewardTag.visibility = View.VISIBLE
                            mBinding.signContinuous.tvContinueReward.visibility = View.GONE
                            mBinding.signContinuous.tvVipReward.text = "麦粒*" + checkIn?.vipCheckin?.maili
                        } else {
                            mBinding.signContinuous.layoutVipTip.visibility = View.VISIBLE
                            mBinding.signContinuous.layoutReward.visibility = View.GONE
                            mBinding.signContinuous.tvVipTip.text = Html.fromHtml(
                                "VIP每日签到可额外获得 <font color = '#E1BD8B'>1麦粒</font>"
                            )
                        }
                    } else if (c == 7) {
                        updateDailyStatus(7)
                        if (isDataLoaded()) {
                            mBinding.signContinuous.layoutVipTip.visibility = View.GONE
                            mBinding.signContinuous.tvVipReward.visibility = View.VISIBLE
                            mBinding.signContinuous.vipRewardTag.visibility = View.VISIBLE
                            mBinding.signContinuous.tvContinueReward.visibility = View.VISIBLE
                            mBinding.signContinuous.tvVipReward.text = "麦粒*" + checkIn?.vipCheckin?.maili
                            mBinding.signContinuous.tvContinueReward.text = "| 指南VIP*" + checkIn?.continueCheckin?.guide + "天"
                        } else {
                            mBinding.signContinuous.layoutVipTip.visibility = View.GONE
                            mBinding.signContinuous.tvVipReward.visibility = View.GONE
                            mBinding.signContinuous.vipRewardTag.visibility = View.GONE
                            mBinding.signContinuous.tvContinueReward.visibility = View.VISIBLE
                            mBinding.signContinuous.tvContinueReward.text = "指南VIP*" + checkIn?.continueCheckin?.guide + "天"
                        }
                    }

                    // If getGuideCheckin returned null, this throws. The steps below, including
                    // refreshTaskCenter, are then skipped, while the fields above already show 0.
                    // Past this line checkIn is smart-cast to non-null.
                    if (checkIn!!.totalCnt >= 100) {
                        // At 100 or more total days the next-milestone tip is replaced by the
                        // all-rewards message.
                        mBinding.signTotal.tvTotalRewardTip.text = "您已获得全部累计签到奖励"
                    } else {
                        // For example, day=5, reward="麦粒" and count=10 give "再累计签到5天可获得★麦粒*10".
                        // The ★ is then swapped for an icon.
                        val totalRewardTip =
                            "再累计签到" + checkIn.totalCheckinTip.day + "天可获得★" +
                                    checkIn.totalCheckinTip.reward + "*" +
                                    checkIn.totalCheckinTip.count
                        // The reward text must match one of these literals exactly to get its own
                        // icon. Any other value goes through applyVipIcons.
                        when (checkIn.totalCheckinTip.reward) {
                            "下载券" ->
                                mBinding.signTotal.tvTotalRewardTip.text = IconSpanUtil.applyIcons(
                                    activity = this@GuidelineTaskCenterActivity,
                                    originalSpan = totalRewardTip,
                                    replacedText = "★",
                                    iconResIds = R.mipmap.ic_sign_in_three
                                )

                            "麦粒" ->
                                mBinding.signTotal.tvTotalRewardTip.text = IconSpanUtil.applyIcons(
                                    activity = this@GuidelineTaskCenterActivity,
                                    originalSpan = totalRewardTip,
                                    replacedText = "★",
                                    iconResIds = R.mipmap.ic_sign_in_five
                                )

                            "用药VIP" ->
                                mBinding.signTotal.tvTotalRewardTip.text = IconSpanUtil.applyIcons(
                                    activity = this@GuidelineTaskCenterActivity,
                                    originalSpan = totalRewardTip,
                                    replacedText = "★",
                                    iconResIds = R.mipmap.ic_drug_vip
                                )

                            "指南VIP" ->
                                mBinding.signTotal.tvTotalRewardTip.text = IconSpanUtil.applyIcons(
                                    activity = this@GuidelineTaskCenterActivity,
                                    originalSpan = totalRewardTip,
                                    replacedText = "★",
                                    iconResIds = R.mipmap.ic_reward_guide_vip
                                )

                            else ->
                                mBinding.signTotal.tvTotalRewardTip.text = IconSpanUtil.applyVipIcons(
                                    activity = this@GuidelineTaskCenterActivity,
                                    originalSpan = totalRewardTip,
                                    replacedText = "★"
                                )
                        }
                    }

                    // Runs only on a successful parse. It receives the raw total count, and
                    // setStatusText receives the unparsed response.
                    updateAdvancedStatus(checkIn.totalCnt)
                    setStatusText(t)
                    isVipUser = true
                    refreshTaskCenter()
                }
            })
    }
}
