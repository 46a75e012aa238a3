/*
 * Runs the sign-in and task center page. onCreate builds the views, adapters and listeners and
 * loads the push switch list and the VIP reward total. Each onResume refreshes the new-day flag,
 * then the VIP status followed by the sign-in details, then the points, the download and cash
 * counts, and the task list. The busy indicator that loadTaskV2 shows closes only when
 * isSignEnabled (set when the task list answers) and giftDataLoaded (set when the sign-in answer
 * arrives) are both true. The sign-in answer fills the seven-day streak row and the cumulative
 * reward row, and its raw JSON feeds the success dialog, which waits in isCheckInDialogPending if
 * showTasks asks for it first. The reminder checkbox drives a chain of confirm dialogs and switch
 * requests that shares the isSignEnabled, isFirstLoad and ignoreSwitchChange fields, and shared
 * preferences keep the per-day and 60-day markers between visits.
 */
package cn.dorvebex.guideline.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Html
import android.text.Spanned
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.FrameLayout
import androidx.activity.OnBackPressedCallback
import androidx.core.app.NotificationManagerCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter4.GuideTaskAdapter
import app.analytics.AnalyticsEvents
import app.binding.ActivityGuidelineTaskCenterV2Binding
import app.collect.UserGoldRepository
import app.common.prefs.ConfigPreferences
import app.common.prefs.StorageDirs
import app.di.AppComponentHolder
import repository.GuidelineRepository
import app.login.SearchResultUtils
import app.network.gson.ApiException
import app.network.gson.ApiObserver
import app.network.gson.ErrorHandler
import app.result.Result2
import app.ui.GuideCheckinDialog
import app.ui.TipDialog
import app.util2.AppUtils
import app.util2.DialogHelper
import app.util4.IconSpanUtil
import app.util4.LogUtil
import app.util4.ToastUtils
import app.util4.UserManager
import cn.dorvebex.android.api.GuideRepository
import cn.dorvebex.android.api.ResultTransformers
import cn.dorvebex.android.api.SwitchRepository
import cn.dorvebex.android.common.base.BaseActivity
import cn.dorvebex.guideline.AppApplication
import cn.dorvebex.guideline.android.R
import cn.dorvebex.guideline.model.CouponCountHint
import cn.dorvebex.guideline.model.GuideCheckInBean
import cn.dorvebex.guideline.model.VipRewardDetails
import cn.dorvebex.message.bean.PushTypeSwitchListBean
import cn.dorvebex.mr.model.GuideTaskV2Bean
import cn.dorvebex.vip.ui.VipCenterActivity
import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.mob.onekeyshare.customizeshare.CustomizedShareDialog
import com.mob.onekeyshare.customizeshare.Platform
import com.quick.jsbridge.bean.QuickBean
import com.quick.jsbridge.view.QuickWebLoader
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileOutputStream
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import javax.inject.Inject
import org.json.JSONException
import org.json.JSONObject
import app.util4.autoDispose
import vipstatus.VipManager

/**
 * Log tag for the push switch code in loadPushSwitchList; the other log calls in this class pass
 * the same text as a literal.
 */
private const val TAG = "签到任务中心V2"

/**
 * @Description: app 签到任务中心
 */
class GuidelineTaskCenterActivity : BaseActivity() {
    /**
     * View binding inflated in onCreate; every UI update below goes through it, so no method that
     * touches views may run before onCreate assigns it.
     */
    private lateinit var mBinding: ActivityGuidelineTaskCenterV2Binding
    /**
     * Daily task adapter, created in initAdapters and set to null in onDestroy, which is why
     * callers reach it through ?. and simply skip updates after teardown.
     */
    private var dailyTaskAdapter: GuideTaskAdapter? = null
    /**
     * Advanced task adapter, with the same lifetime as dailyTaskAdapter; both send taps to
     * onTaskClicked.
     */
    private var advancedTaskAdapter: GuideTaskAdapter? = null
    private var taskTypeCode = 11
    /**
     * These lateinit collaborators must be assigned before the loads in onCreate and onResume run;
     * onCreate calls the app component's inject first, and reading one earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var userManager: UserManager
    lateinit var guidelineRepo: GuidelineRepository
    lateinit var guideRepository: GuideRepository
    lateinit var switchRepository: SwitchRepository
    lateinit var mGiftRepo: UserGoldRepository


    /**
     * Serves two jobs. loadTaskV2 sets it true so dismissProgressIfReady can close the busy
     * indicator, and onReminderCheckedChanged reads it to decide whether unchecking the reminder
     * needs the close confirmation. It starts false, so an uncheck before the task list answers is
     * saved and sent at once without a dialog.
     */
    private var isSignEnabled = false
    private var isBoundWeChat: Boolean = false
    private var isCertified = false
    private var isVipUser = false
    // 下载、积分、产钱
    private var downloadCount = "0"
    /**
     * Cash ticket count as text, filled by loadCashCount. With downloadCount and mailiCount it is
     * handed to the success dialog and to the resource details page, which get whatever value is
     * held at that moment, "0" before the first answer.
     */
    private var cashCount = "0"
    /**
     * 麦粒 balance as text, filled by fetchPoints and used in the same places as the other two
     * counts.
     */
    private var mailiCount = "0"
    private var checkinDate = ""
    /**
     * Built anew in showOpenSignNoticeDialog; onPause and onDestroy test isInitialized before
     * dismissing it, because it exists only after that method has run once.
     */
    private lateinit var openSignNoticeDialog: TipDialog
    /**
     * Built anew in showCloseSignNotice; onPause dismisses it only when it has been created.
     */
    private lateinit var closeSignNoticeConfirmDialog: TipDialog

    // 数据是否加载完毕
    private var isLoading = false

    // 是否已完成本地签到信息的拉取
    private var isPointsLoaded = false

    // 是否已拉取礼品数据
    private var giftDataLoaded = false
    /**
     * Replaced on every showCheckInSuccessDialog call, so it refers only to the latest dialog.
     */
    private lateinit var checkInSuccessDialog: GuideCheckinDialog
    /**
     * In-memory copy of the isShowCheckInSuccessDialog preference, read in showTasks; when that
     * preference is set, the field and the preference are both cleared before the dialog is asked
     * for, so it fires once.
     */
    private var isShowCheckInSuccessDialog = false

    /**
     * The "from" extra of the launching intent. The value app_push makes back and toolbar-home
     * navigation open MainActivity with CLEAR_TOP before this page finishes.
     */
    private var fromSource: String? = null
    /**
     * Push switch list parsed in loadPushSwitchList; null until that answer parses, and then the
     * reminder handler falls back to the sub_sign key. Entry 1 of its subscriptions is read as the
     * sign-in reminder switch in both places.
     */
    var pushSwitchList: PushTypeSwitchListBean? = null
    private var pageIndex = 0
    /**
     * Guards the first branch of onReminderCheckedChanged. While it is true, checking the box is
     * undone and the user is asked through a dialog instead; that branch clears it before
     * reverting the box.
     */
    private var isFirstLoad = false
    private var isRefreshing = false
    /**
     * Absolute path of the cached share image. saveShareIcon assigns it before writing the file,
     * so it can be non-null even when the write failed.
     */
    private var shareIconPath: String? = null


    // 标记是否已点击开启提醒（含跳转设置或直接弹窗）
    var reminderClicked = false

    /**
     * While true, checked changes that reach the last branch of onReminderCheckedChanged are
     * neither saved locally nor sent to the server.
     */
    private var ignoreSwitchChange = false
    /**
     * Set by openNotificationSettings so that onResume, after the user comes back from the system
     * settings page, can offer the reminder dialog once notifications are enabled.
     */
    private var awaitingSettingsReturn = false

    /**
     * Records whether this resume is the first one on a new calendar day. Today's yyyy-MM-dd
     * string is compared with daily_task_date, and daily_task_first is written true when they
     * differ, false when they match. The stored date is overwritten with today on every call, so a
     * second resume on the same day reads false. With no stored date the default is yesterday's
     * string, so a first ever visit counts as a new day.
     */
    private fun checkDateFirst(checkDate: Date) {
        // SimpleDateFormat uses the default locale and time zone here, so the day changes at local
        // midnight.
        val currentDate = SimpleDateFormat("yyyy-MM-dd").format(Date())
        // Yesterday is now minus 86,400,000 ms (1000 × 60 × 60 × 24), used only as the fallback
        // when no date has been stored yet.
        val yesterday = Calendar.getInstance().timeInMillis - (1000 * 60 * 60 * 24)
        val lastDate = ConfigPreferences.userConfig.getString(
            "daily_task_date",
            SimpleDateFormat("yyyy-MM-dd").format(Date(yesterday))
        )
        LogUtil.logInfo("签到任务中心V2", "--> checkDateFirst currentDate = $currentDate , lastDate = $lastDate")
        val editor = ConfigPreferences.userConfig.edit()
        // Today is stored whatever the comparison gives, and commit writes synchronously, so
        // onResume can read daily_task_first right after this returns.
        editor.putString("daily_task_date", currentDate)
        if (currentDate != lastDate) {
            editor.putBoolean("daily_task_first", true)
        } else {
            editor.putBoolean("daily_task_first", false)
        }
        editor.commit()
    }

    private fun showOpenSignNoticeDialog() {
        // The message comes from a string resource parsed as HTML, so its markup shows as styled
        // text in the dialog.
        val content: Spanned = Html.fromHtml(getString(R.string.notice_to_open_sign_content))
        openSignNoticeDialog = TipDialog(this)
        openSignNoticeDialog.setTitleText(getString(R.string.notice_to_open_sign_title))
            .setMessage(content)
            .setSingleButton(false)
            .setRightText("开启")
            .setLeftText("算了")
            .setListener(object : TipDialog.TipDialogListener {
                // The 算了 button only closes the dialog; the box stays as it is and nothing is
                // sent.
                override fun onNegativeClick() {
                    openSignNoticeDialog.dismiss()
                }

                override fun onPositiveClick() {
                    showToast(getString(R.string.notice_to_open_sign_toast))
                    // Checking the box fires onReminderCheckedChanged with isChecked true; with
                    // isFirstLoad false it reaches the last branch, which saves and sends the on
                    // state unless ignoreSwitchChange is set.
                    mBinding.signContinuous.noticeToSignCheckBox.isChecked = true
                    openSignNoticeDialog.dismiss()
                }
            })
        // Showing the prompt stamps days60_sign_task_date with the current second.
        // loadPushSwitchList measures against this stamp, so after one showing the prompt stays
        // away until 60 days have passed.
        if (!openSignNoticeDialog.isShowing) {
            openSignNoticeDialog.show()
            val editor: SharedPreferences.Editor = ConfigPreferences.userConfig.edit()
            // The stamp pattern yyyy-MM-dd HH:mm:ss must match the one loadPushSwitchList uses to
            // parse it back.
            editor.putString("days60_sign_task_date", SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(System.currentTimeMillis())))
            editor.commit()
        }
    }

    /**
     * Loads the sign-in details and renders the streak row, both counts, the cumulative tip and
     * the reward row. It is called from loadCheckInStatus only after the VIP flag is known,
     * because the rendering branches on isVipUser, and it schedules itself again 5 seconds after
     * each failure.
     */
    private fun requestGuideCheckin() {
        // The request carries the user token, the fixed strings app and guide_android, and the app
        // version name; the answer arrives as a raw JSON string.
        guidelineRepo.getResourceInfo(
            AppApplication.getCurrentUserToken(), "app", "guide_android", AppUtils.getVersionName(AppApplication.instance)
        )
            .compose(ResultTransformers.schedulerTransformer())
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
            .subscribe(object : ApiObserver<String>() {
                // Every failure ends here. Only JSON, unknown-host and timeout errors get a toast,
                // an ApiException is only logged, and all of them lead to the delayed retry below.
                override fun onError(e: Throwable) {
                    e.printStackTrace()
                    LogUtil.logInfo("签到任务中心V2", "--> 新版签到 doGuideCheckin onError - e = $e")
                    if (e is ApiException) {
                        val errorCode = e.code
                        val errMsg = e.errMsg
                        LogUtil.logInfo("签到任务中心V2", "--> 新版签到 doGuideCheckin onError - e.code = $errorCode , e.errMsg = $errMsg")
                    } else if (e is JsonSyntaxException) {
                        ToastUtils.showShort("服务器开小差了，请耐心等待一会儿")
                    } else if (e is UnknownHostException) {
                        ToastUtils.showShort("当前网络不可用，请检查网络设置")
                    } else if (e is SocketTimeoutException) {
                        ToastUtils.showShort("请求超时")
                    }
                    // Set on both the error and the success path, before dismissProgressIfReady runs.
                    giftDataLoaded = true
                    // This may close the indicator if the task list has already answered; it is
                    // shown again just below, so during retries the indicator stays up until a
                    // successful answer calls this once more with no show after it.
                    dismissProgressIfReady()

                    // The busy indicator shows at once; the reload starts 5000 ms later, unless
                    // the screen pauses first (onResume asks again).
                    showBusyProgress()
                    checkinRetryHandler.postDelayed({ requestGuideCheckin() }, 5000)
                }

                override fun onEnd() {
                    super.onEnd()
                }

                override fun onSuccess(t: String) {
                    // getGuideCheckin yields null for an answer it cannot use; every read below
                    // goes through ?. or a null default until the early return after the counts.
                    val checkIn: GuideCheckInBean? = GuideCheckInBean.getGuideCheckin(t)
                    // The counts go in as HTML with a colored font tag, and a null bean shows 0.
                    // Example: continueCnt 5 renders as 已连续签到 5 天 with the 5 in #36BBCB.
                    mBinding.signContinuous.continueCountText.setText(
                        Html.fromHtml(
                            "已连续签到 <font color = '#36BBCB'>" +
                                    (checkIn?.continueCnt ?: 0) + "</font> 天"
                        )
                    )
                    mBinding.signTotal.tvTotalCount.setText(
                        Html.fromHtml(
                            "已累计签到 <font color = '#36BBCB'>" +
                                    (checkIn?.totalCnt ?: 0) + "</font> 天"
                        )
                    )
                    // Streak length as a nullable Int. Null and any value outside 1..7 match no
                    // branch below, so the streak row and the reward texts keep whatever they
                    // showed before.
                    val c: Int? = checkIn?.continueCnt

                    // Days 1, 2, 4 and 6 show only the VIP daily reward, or the VIP tip when
                    // isVipUser is false. Days 3, 5 and 7 add a streak bonus: a VIP cash
                    // ticket, 麦粒 and guide VIP days. Day 1 is the only day that does not call
                    // updateDailyStatus.
                    if (c == 1) {
                        // VIP on an ordinary day: the VIP tip is hidden and only the VIP daily 麦粒
                        // from vipCheckin is shown, with the streak bonus text hidden.
                        if (isVipUser) {
                            mBinding.signContinuous.vipMailiTipText.visibility = View.GONE
                            mBinding.signContinuous.vipMailiText.visibility = View.VISIBLE
                            mBinding.signContinuous.todayRewardTipText.visibility = View.VISIBLE
                            mBinding.signContinuous.todayRewardsText.visibility = View.GONE
                            mBinding.signContinuous.vipMailiText.text = "麦粒*" + checkIn?.vipCheckin?.maili
                        } else {
                            // Non-VIP on an ordinary day: the whole todayRewardLayout is hidden
                            // and the tip advertising the VIP daily bonus takes its place.
                            mBinding.signContinuous.vipMailiTipText.visibility = View.VISIBLE
                            mBinding.signContinuous.todayRewardLayout.visibility = View.GONE
                            mBinding.signContinuous.vipMailiTipText.text = Html.fromHtml(
                                "VIP每日签到可额外获得 <font color = '#E1BD8B'>1麦粒</font>"
                            )
                        }
                    } else if (c == 2) {
                        // updateSignInDays paints days 2 to c of the streak row; each streak value
                        // from 2 to 7 passes its own number.
                        updateSignInDays(2)
                        if (isVipUser) {
                            mBinding.signContinuous.vipMailiTipText.visibility = View.GONE
                            mBinding.signContinuous.vipMailiText.visibility = View.VISIBLE
                            mBinding.signContinuous.todayRewardTipText.visibility = View.VISIBLE
                            mBinding.signContinuous.todayRewardsText.visibility = View.GONE
                            mBinding.signContinuous.vipMailiText.text = "麦粒*" + checkIn?.vipCheckin?.maili
                        } else {
                            mBinding.signContinuous.vipMailiTipText.visibility = View.VISIBLE
                            mBinding.signContinuous.todayRewardLayout.visibility = View.GONE
                            mBinding.signContinuous.vipMailiTipText.text = Html.fromHtml(
                                "VIP每日签到可额外获得 <font color = '#E1BD8B'>1麦粒</font>"
                            )
                        }
                    } else if (c == 3) {
                        updateSignInDays(3)
                        if (isVipUser) {
                            mBinding.signContinuous.vipMailiTipText.visibility = View.GONE
                            mBinding.signContinuous.vipMailiText.visibility = View.VISIBLE
                            mBinding.signContinuous.todayRewardTipText.visibility = View.VISIBLE
                            mBinding.signContinuous.todayRewardsText.visibility = View.VISIBLE
                            mBinding.signContinuous.vipMailiText.text = "麦粒*" + checkIn?.vipCheckin?.maili
                            // Example for a VIP on day 3 with vipCheckin.maili 1 and
                            // continueCheckin.cashTicket 2: the row reads 麦粒*1 followed by |
                            // VIP抵现券*2, the bar separating the two rewards.
                            mBinding.signContinuous.todayRewardsText.text = "| VIP抵现券*" + checkIn?.continueCheckin?.cashTicket
                        } else {
                            // On bonus days with isVipUser false, the VIP views are hidden
                            // and the bonus is shown on its own.
                            mBinding.signContinuous.vipMailiTipText.visibility = View.GONE
                            // The non-VIP text below carries no leading bar, since the VIP 麦粒 text
                            // it would follow is hidden.
                            mBinding.signContinuous.vipMailiText.visibility = View.GONE
                            mBinding.signContinuous.todayRewardTipText.visibility = View.GONE
                            mBinding.signContinuous.todayRewardsText.visibility = View.VISIBLE
                            mBinding.signContinuous.todayRewardsText.text = "VIP抵现券*" + checkIn?.continueCheckin?.cashTicket
                        }
                    } else if (c == 4) {
                        updateSignInDays(4)
                        if (isVipUser) {
                            mBinding.signContinuous.vipMailiTipText.visibility = View.GONE
                            mBinding.signContinuous.vipMailiText.visibility = View.VISIBLE
                            mBinding.signContinuous.todayRewardTipText.visibility = View.VISIBLE
                            mBinding.signContinuous.todayRewardsText.visibility = View.GONE
                            mBinding.signContinuous.vipMailiText.text = "麦粒*" + checkIn?.vipCheckin?.maili
                        } else {
                            mBinding.signContinuous.vipMailiTipText.visibility = View.VISIBLE
                            mBinding.signContinuous.todayRewardLayout.visibility = View.GONE
                            mBinding.signContinuous.vipMailiTipText.text = Html.fromHtml(
                                "VIP每日签到可额外获得 <font color = '#E1BD8B'>1麦粒</font>"
                            )
                        }
                    } else if (c == 5) {
                        updateSignInDays(5)
                        if (isVipUser) {
                            mBinding.signContinuous.vipMailiTipText.visibility = View.GONE
                            mBinding.signContinuous.vipMailiText.visibility = View.VISIBLE
                            mBinding.signContinuous.todayRewardTipText.visibility = View.VISIBLE
                            mBinding.signContinuous.todayRewardsText.visibility = View.VISIBLE
                            mBinding.signContinuous.vipMailiText.text = "麦粒*" + checkIn?.vipCheckin?.maili
                            // The day 5 bonus is continueCheckin.maili, shown after the VIP daily
                            // 麦粒 for VIP users and alone otherwise.
                            mBinding.signContinuous.todayRewardsText.text = "| 麦粒*" + checkIn?.continueCheckin?.maili
                        } else {
                            mBinding.signContinuous.vipMailiTipText.visibility = View.GONE
                            mBinding.signContinuous.vipMailiText.visibility = View.GONE
                            mBinding.signContinuous.todayRewardTipText.visibility = View.GONE
                            mBinding.signContinuous.todayRewardsText.visibility = View.VISIBLE
                            mBinding.signContinuous.todayRewardsText.text = "麦粒*" + checkIn?.continueCheckin?.maili
                        }
                    } else if (c == 6) {
                        updateSignInDays(6)
                        if (isVipUser) {
                            mBinding.signContinuous.vipMailiTipText.visibility = View.GONE
                            mBinding.signContinuous.vipMailiText.visibility = View.VISIBLE
                            mBinding.signContinuous.todayRewardTipText.visibility = View.VISIBLE
                            mBinding.signContinuous.todayRewardsText.visibility = View.GONE
                            mBinding.signContinuous.vipMailiText.text = "麦粒*" + checkIn?.vipCheckin?.maili
                        } else {
                            mBinding.signContinuous.vipMailiTipText.visibility = View.VISIBLE
                            mBinding.signContinuous.todayRewardLayout.visibility = View.GONE
                            mBinding.signContinuous.vipMailiTipText.text = Html.fromHtml(
                                "VIP每日签到可额外获得 <font color = '#E1BD8B'>1麦粒</font>"
                            )
                        }
                    } else if (c == 7) {
                        updateSignInDays(7)
                        if (isVipUser) {
                            mBinding.signContinuous.vipMailiTipText.visibility = View.GONE
                            mBinding.signContinuous.vipMailiText.visibility = View.VISIBLE
                            mBinding.signContinuous.todayRewardTipText.visibility = View.VISIBLE
                            mBinding.signContinuous.todayRewardsText.visibility = View.VISIBLE
                            mBinding.signContinuous.vipMailiText.text = "麦粒*" + checkIn?.vipCheckin?.maili
                            // The day 7 bonus is continueCheckin.guide, a number of 指南VIP days;
                            // with guide 1 it reads | 指南VIP*1天.
                            mBinding.signContinuous.todayRewardsText.text = "| 指南VIP*" + checkIn?.continueCheckin?.guide + "天"
                        } else {
                            mBinding.signContinuous.vipMailiTipText.visibility = View.GONE
                            mBinding.signContinuous.vipMailiText.visibility = View.GONE
                            mBinding.signContinuous.todayRewardTipText.visibility = View.GONE
                            mBinding.signContinuous.todayRewardsText.visibility = View.VISIBLE
                            mBinding.signContinuous.todayRewardsText.text = "指南VIP*" + checkIn?.continueCheckin?.guide + "天"
                        }
                    }

                    // Set before the null check so the busy indicator can close even for an answer
                    // with no usable data.
                    giftDataLoaded = true
                    dismissProgressIfReady()
                    // An error answer (signed out, or the session over) carries no status: the
                    // counts above show 0 and the rest stays as it was.
                    if (checkIn == null) return
                    // From 100 total days on, the tip is a fixed completion message; below that it
                    // is built from totalCheckinTip.
                    if (checkIn.totalCnt >= 100) {
                        mBinding.signTotal.tvTotalCheckinTip.text = "您已获得全部累计签到奖励"
                    } else {
                        // Example: day 3, reward 麦粒 and count 5 give 再累计签到3天可获得★麦粒*5, and the ★
                        // placeholder is then swapped for the icon matching the reward name.
                        val totalRewardTip =
                            "再累计签到" + checkIn.totalCheckinTip.day + "天可获得★" +
                                    checkIn.totalCheckinTip.reward + "*" +
                                    checkIn.totalCheckinTip.count
                        // The reward name picks the icon resource; any other name goes to
                        // applyVipIcons, which is called without an icon resource.
                        when (checkIn.totalCheckinTip.reward) {
                            "下载券" ->
                                mBinding.signTotal.tvTotalCheckinTip.text = IconSpanUtil.applyIcons(
                                    this@GuidelineTaskCenterActivity,
                                    totalRewardTip,
                                    "★",
                                    R.mipmap.ic_sign_in_three
                                )

                            "麦粒" ->
                                mBinding.signTotal.tvTotalCheckinTip.text = IconSpanUtil.applyIcons(
                                    this@GuidelineTaskCenterActivity,
                                    totalRewardTip,
                                    "★",
                                    R.mipmap.ic_sign_in_five
                                )

                            "用药VIP" ->
                                mBinding.signTotal.tvTotalCheckinTip.text = IconSpanUtil.applyIcons(
                                    this@GuidelineTaskCenterActivity,
                                    totalRewardTip,
                                    "★",
                                    R.mipmap.ic_drug_vip
                                )

                            "指南VIP" ->
                                mBinding.signTotal.tvTotalCheckinTip.text = IconSpanUtil.applyIcons(
                                    this@GuidelineTaskCenterActivity,
                                    totalRewardTip,
                                    "★",
                                    R.mipmap.ic_reward_guide_vip
                                )

                            else ->
                                mBinding.signTotal.tvTotalCheckinTip.text = IconSpanUtil.applyVipIcons(
                                    this@GuidelineTaskCenterActivity,
                                    totalRewardTip,
                                    "★"
                                )
                        }
                    }

                    // Runs only on a successful parse. It receives the raw total count, and
                    // checkinJson keeps the unparsed response. A success dialog the task list
                    // asked for before this answer came is shown now.
                    updateSignRewards(checkIn.totalCnt)
                    checkinJson = t
                    // A dialog asked for while checkinJson was still empty is shown now, with the
                    // counts held at this moment; the flag is cleared first so it shows only once.
                    if (isCheckInDialogPending) {
                        isCheckInDialogPending = false
                        showCheckInSuccessDialog(mContext, checkinJson, downloadCount, cashCount, mailiCount, isVipUser)
                    }
                }
            })
    }

    /**
     * Shares the page link to WeChat friends or Moments through the customized share dialog. The
     * icon file is prepared first because the builder takes its path.
     */
    private fun showShareDialog(url: String) {
        saveShareIcon(mContext)

        // Exactly two targets are offered, each identified by the share library's platform NAME
        // constant.
        val icons = ArrayList<Platform>(2)
        icons.add(Platform(R.drawable.ssdk_oks_classic_wechat, "微信", Wechat.NAME, false))
        icons.add(Platform(R.drawable.ssdk_oks_classic_wechatmoments, "朋友圈", WechatMoments.NAME, false))

        // The cast throws if shareIconPath is still null, so a share image path must be stored
        // before this dialog is built.
        val dialog = CustomizedShareDialog.Companion.Builder(this)
            .platforms(icons)
            .imagePath(shareIconPath as String)
            .title("临床指南，助力中国医生临床决策")
            .titleUrl(url) // 标题的超链接
            .url(url)
            .text("推荐你一款专业的临床指南查询、下载、阅读APP")
            .site(getString(R.string.app_name))
            .siteUrl(getString(R.string.app_name))
            .wxPath("")
            .isNetImage("0")
            .show()

        // The dialog window loses its background drawable, is pinned to the bottom and is
        // stretched to the display width; the !! throws if the shown dialog has no window.
        val window = dialog.window!!
        window.setBackgroundDrawable(null)
        val lp = window.attributes
        lp.gravity = Gravity.BOTTOM
        val windowManager = getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = windowManager.defaultDisplay
        // display.width is the default display's width in pixels, so the sheet spans the whole
        // screen width.
        lp.width = display.width
        window.attributes = lp
    }

    /**
     * Sends the reminder switch state to the server with the current user id, the time in whole
     * seconds (milliseconds divided by 1000), the switch key and switchFlg, 1 for on and 0 for
     * off. The answer goes to SubSignCallback, which receives the same flag and key.
     */
    private fun updateRemindSwitch(switchKey: String, switchFlg: Int) {
        switchRepository.fetchSwitch(
            AppApplication.getCurrentUserid(),
            (System.currentTimeMillis() / 1000).toString(),
            switchKey,
            switchFlg
        )
            .compose(ResultTransformers.schedulerTransformer())
            .`as`(
                AutoDispose.autoDisposable(
                    AndroidLifecycleScopeProvider.from(this)
                )
            )
            .subscribe(SubSignCallback(switchFlg, this, switchKey))
    }

    /**
     * Asks whether to turn the reminder on. Only the confirm button acts, and it checks the box,
     * which leaves the saving and the server call to onReminderCheckedChanged.
     */
    private fun showSignInRemindDialog() {
        DialogHelper.createMessageDialog(
            this,
            "是否开启签到提醒？",
            "开启后，将以消息通知的形式提醒您签到",
            View.OnClickListener { setRemindSwitchChecked() },
            null
        ).show()
    }

    private fun setRemindSwitchChecked() {
        mBinding.signContinuous.noticeToSignCheckBox.isChecked = true
    }

    /**
     * Loads the user's 麦粒 balance. Only a Result2.Success updates mailiCount and its label, with
     * its data cast to String; any other result keeps the last value, and errors are only printed.
     */
    private fun fetchPoints(token: String) {
        mGiftRepo.fetchUserGold(token)
            .compose(ResultTransformers.schedulerTransformer())
            .`as`(
                AutoDispose.autoDisposable(
                    AndroidLifecycleScopeProvider.from(this)
                )
            )
            .subscribe({ result ->
                if (result is Result2.Success<*>) {
                    mailiCount = result.data as String
                    mBinding.mailCount.text = mailiCount
                }
            }, { error -> error.printStackTrace() })
    }

    /**
     * Shown when notifications are off. Its confirm opens the system notification settings, and
     * onResume continues the flow when the user comes back.
     */
    private fun showNotificationPermissionDialog() {
        DialogHelper.createMessageDialog(
            this,
            "签到提醒需要通知权限",
            "",
            View.OnClickListener { openNotificationSettings() },
            null
        ).show()
    }

    // Marks days 2..7 of the continuous sign-in row as signed or pending, including the connecting lines
    private fun updateSignInDays(continuousSignInDays: Int) {
        // Example with 4: days 2, 3 and 4 get selected icons, 已签 and #36BBCB; days 5 to 7 get
        // their normal icons, day labels and #aaaaaa; lines one to three take col_btn_new while
        // four to six stay line_color_EEEEEE. Every case sets all six day slots and all six lines,
        // so no marks from an earlier, longer streak remain. Values outside 2..7 change nothing.
        when (continuousSignInDays) {
            2 -> {
                mBinding.signContinuous.continueDay2Icon.setImageResource(R.mipmap.ic_sign_in_selected)
                mBinding.signContinuous.continueDay2Text.text = "已签"
                mBinding.signContinuous.continueDay2Text.setTextColor(Color.parseColor("#36BBCB"))
                // Days 3, 5 and 7 use the coupon, 麦粒 and guide icons that match their streak
                // bonuses, and switch to the _selected versions once signed.
                mBinding.signContinuous.continueDay3Icon.setImageResource(R.mipmap.ic_sign_coupon)
                mBinding.signContinuous.continueDay3Text.text = "3天"
                mBinding.signContinuous.continueDay3Text.setTextColor(Color.parseColor("#aaaaaa"))
                mBinding.signContinuous.continueDay4Icon.setImageResource(R.mipmap.ic_sign_in)
                mBinding.signContinuous.continueDay4Text.text = "4天"
                mBinding.signContinuous.continueDay4Text.setTextColor(Color.parseColor("#aaaaaa"))
                mBinding.signContinuous.continueDay5Icon.setImageResource(R.mipmap.ic_sign_maili)
                mBinding.signContinuous.continueDay5Text.text = "5天"
                mBinding.signContinuous.continueDay5Text.setTextColor(Color.parseColor("#aaaaaa"))
                mBinding.signContinuous.continueDay6Icon.setImageResource(R.mipmap.ic_sign_in)
                mBinding.signContinuous.continueDay6Text.text = "6天"
                mBinding.signContinuous.continueDay6Text.setTextColor(Color.parseColor("#aaaaaa"))
                mBinding.signContinuous.continueDay7Icon.setImageResource(R.mipmap.ic_sign_guide)
                mBinding.signContinuous.continueDay7Text.text = "7天"
                mBinding.signContinuous.continueDay7Text.setTextColor(Color.parseColor("#aaaaaa"))
                // Line k is colored exactly when k is at most c − 1: with c = 2 only line one is
                // colored, with c = 7 all six are.
                mBinding.signContinuous.oneLineIcon.setImageResource(R.color.col_btn_new)
                mBinding.signContinuous.twoLineIcon.setImageResource(R.color.line_color_EEEEEE)
                mBinding.signContinuous.threeLineIcon.setImageResource(R.color.line_color_EEEEEE)
                mBinding.signContinuous.fourLineIcon.setImageResource(R.color.line_color_EEEEEE)
                mBinding.signContinuous.fiveLineIcon.setImageResource(R.color.line_color_EEEEEE)
                mBinding.signContinuous.sixLineIcon.setImageResource(R.color.line_color_EEEEEE)
            }
            3 -> {
                mBinding.signContinuous.continueDay2Icon.setImageResource(R.mipmap.ic_sign_in_selected)
                mBinding.signContinuous.continueDay2Text.text = "已签"
                mBinding.signContinuous.continueDay2Text.setTextColor(Color.parseColor("#36BBCB"))
                mBinding.signContinuous.continueDay3Icon.setImageResource(R.mipmap.ic_sign_coupon_selected)
                mBinding.signContinuous.continueDay3Text.text = "已签"
                mBinding.signContinuous.continueDay3Text.setTextColor(Color.parseColor("#36BBCB"))
                mBinding.signContinuous.continueDay4Icon.setImageResource(R.mipmap.ic_sign_in)
                mBinding.signContinuous.continueDay4Text.text = "4天"
                mBinding.signContinuous.continueDay4Text.setTextColor(Color.parseColor("#aaaaaa"))
                mBinding.signContinuous.continueDay5Icon.setImageResource(R.mipmap.ic_sign_maili)
                mBinding.signContinuous.continueDay5Text.text = "5天"
                mBinding.signContinuous.continueDay5Text.setTextColor(Color.parseColor("#aaaaaa"))
                mBinding.signContinuous.continueDay6Icon.setImageResource(R.mipmap.ic_sign_in)
                mBinding.signContinuous.continueDay6Text.text = "6天"
                mBinding.signContinuous.continueDay6Text.setTextColor(Color.parseColor("#aaaaaa"))
                mBinding.signContinuous.continueDay7Icon.setImageResource(R.mipmap.ic_sign_guide)
                mBinding.signContinuous.continueDay7Text.text = "7天"
                mBinding.signContinuous.continueDay7Text.setTextColor(Color.parseColor("#aaaaaa"))
                mBinding.signContinuous.oneLineIcon.setImageResource(R.color.col_btn_new)
                mBinding.signContinuous.twoLineIcon.setImageResource(R.color.col_btn_new)
                mBinding.signContinuous.threeLineIcon.setImageResource(R.color.line_color_EEEEEE)
                mBinding.signContinuous.fourLineIcon.setImageResource(R.color.line_color_EEEEEE)
                mBinding.signContinuous.fiveLineIcon.setImageResource(R.color.line_color_EEEEEE)
                mBinding.signContinuous.sixLineIcon.setImageResource(R.color.line_color_EEEEEE)
            }
            4 -> {
                mBinding.signContinuous.continueDay2Icon.setImageResource(R.mipmap.ic_sign_in_selected)
                mBinding.signContinuous.continueDay2Text.text = "已签"
                mBinding.signContinuous.continueDay2Text.setTextColor(Color.parseColor("#36BBCB"))
                mBinding.signContinuous.continueDay3Icon.setImageResource(R.mipmap.ic_sign_coupon_selected)
                mBinding.signContinuous.continueDay3Text.text = "已签"
                mBinding.signContinuous.continueDay3Text.setTextColor(Color.parseColor("#36BBCB"))
                mBinding.signContinuous.continueDay4Icon.setImageResource(R.mipmap.ic_sign_in_selected)
                mBinding.signContinuous.continueDay4Text.text = "已签"
                mBinding.signContinuous.continueDay4Text.setTextColor(Color.parseColor("#36BBCB"))
                mBinding.signContinuous.continueDay5Icon.setImageResource(R.mipmap.ic_sign_maili)
                mBinding.signContinuous.continueDay5Text.text = "5天"
                mBinding.signContinuous.continueDay5Text.setTextColor(Color.parseColor("#aaaaaa"))
                mBinding.signContinuous.continueDay6Icon.setImageResource(R.mipmap.ic_sign_in)
                mBinding.signContinuous.continueDay6Text.text = "6天"
                mBinding.signContinuous.continueDay6Text.setTextColor(Color.parseColor("#aaaaaa"))
                mBinding.signContinuous.continueDay7Icon.setImageResource(R.mipmap.ic_sign_guide)
                mBinding.signContinuous.continueDay7Text.text = "7天"
                mBinding.signContinuous.continueDay7Text.setTextColor(Color.parseColor("#aaaaaa"))
                mBinding.signContinuous.oneLineIcon.setImageResource(R.color.col_btn_new)
                mBinding.signContinuous.twoLineIcon.setImageResource(R.color.col_btn_new)
                mBinding.signContinuous.threeLineIcon.setImageResource(R.color.col_btn_new)
                mBinding.signContinuous.fourLineIcon.setImageResource(R.color.line_color_EEEEEE)
                mBinding.signContinuous.fiveLineIcon.setImageResource(R.color.line_color_EEEEEE)
                mBinding.signContinuous.sixLineIcon.setImageResource(R.color.line_color_EEEEEE)
            }
            5 -> {
                mBinding.signContinuous.continueDay2Icon.setImageResource(R.mipmap.ic_sign_in_selected)
                mBinding.signContinuous.continueDay2Text.text = "已签"
                mBinding.signContinuous.continueDay2Text.setTextColor(Color.parseColor("#36BBCB"))
                mBinding.signContinuous.continueDay3Icon.setImageResource(R.mipmap.ic_sign_coupon_selected)
                mBinding.signContinuous.continueDay3Text.text = "已签"
                mBinding.signContinuous.continueDay3Text.setTextColor(Color.parseColor("#36BBCB"))
                mBinding.signContinuous.continueDay4Icon.setImageResource(R.mipmap.ic_sign_in_selected)
                mBinding.signContinuous.continueDay4Text.text = "已签"
                mBinding.signContinuous.continueDay4Text.setTextColor(Color.parseColor("#36BBCB"))
                mBinding.signContinuous.continueDay5Icon.setImageResource(R.mipmap.ic_sign_maili_selected)
                mBinding.signContinuous.continueDay5Text.text = "已签"
                mBinding.signContinuous.continueDay5Text.setTextColor(Color.parseColor("#36BBCB"))
                mBinding.signContinuous.continueDay6Icon.setImageResource(R.mipmap.ic_sign_in)
                mBinding.signContinuous.continueDay6Text.text = "6天"
                mBinding.signContinuous.continueDay6Text.setTextColor(Color.parseColor("#aaaaaa"))
                mBinding.signContinuous.continueDay7Icon.setImageResource(R.mipmap.ic_sign_guide)
                mBinding.signContinuous.continueDay7Text.text = "7天"
                mBinding.signContinuous.continueDay7Text.setTextColor(Color.parseColor("#aaaaaa"))
                mBinding.signContinuous.oneLineIcon.setImageResource(R.color.col_btn_new)
                mBinding.signContinuous.twoLineIcon.setImageResource(R.color.col_btn_new)
                mBinding.signContinuous.threeLineIcon.setImageResource(R.color.col_btn_new)
                mBinding.signContinuous.fourLineIcon.setImageResource(R.color.col_btn_new)
                mBinding.signContinuous.fiveLineIcon.setImageResource(R.color.line_color_EEEEEE)
                mBinding.signContinuous.sixLineIcon.setImageResource(R.color.line_color_EEEEEE)
            }
            6 -> {
                mBinding.signContinuous.continueDay2Icon.setImageResource(R.mipmap.ic_sign_in_selected)
                mBinding.signContinuous.continueDay2Text.text = "已签"
                mBinding.signContinuous.continueDay2Text.setTextColor(Color.parseColor("#36BBCB"))
                mBinding.signContinuous.continueDay3Icon.setImageResource(R.mipmap.ic_sign_coupon_selected)
                mBinding.signContinuous.continueDay3Text.text = "已签"
                mBinding.signContinuous.continueDay3Text.setTextColor(Color.parseColor("#36BBCB"))
                mBinding.signContinuous.continueDay4Icon.setImageResource(R.mipmap.ic_sign_in_selected)
                mBinding.signContinuous.continueDay4Text.text = "已签"
                mBinding.signContinuous.continueDay4Text.setTextColor(Color.parseColor("#36BBCB"))
                mBinding.signContinuous.continueDay5Icon.setImageResource(R.mipmap.ic_sign_maili_selected)
                mBinding.signContinuous.continueDay5Text.text = "已签"
                mBinding.signContinuous.continueDay5Text.setTextColor(Color.parseColor("#36BBCB"))
                mBinding.signContinuous.continueDay6Icon.setImageResource(R.mipmap.ic_sign_in_selected)
                mBinding.signContinuous.continueDay6Text.text = "已签"
                mBinding.signContinuous.continueDay6Text.setTextColor(Color.parseColor("#36BBCB"))
                mBinding.signContinuous.continueDay7Icon.setImageResource(R.mipmap.ic_sign_guide)
                mBinding.signContinuous.continueDay7Text.text = "7天"
                mBinding.signContinuous.continueDay7Text.setTextColor(Color.parseColor("#aaaaaa"))
                mBinding.signContinuous.oneLineIcon.setImageResource(R.color.col_btn_new)
                mBinding.signContinuous.twoLineIcon.setImageResource(R.color.col_btn_new)
                mBinding.signContinuous.threeLineIcon.setImageResource(R.color.col_btn_new)
                mBinding.signContinuous.fourLineIcon.setImageResource(R.color.col_btn_new)
                mBinding.signContinuous.fiveLineIcon.setImageResource(R.color.col_btn_new)
                mBinding.signContinuous.sixLineIcon.setImageResource(R.color.line_color_EEEEEE)
            }
            7 -> {
                mBinding.signContinuous.continueDay2Icon.setImageResource(R.mipmap.ic_sign_in_selected)
                mBinding.signContinuous.continueDay2Text.text = "已签"
                mBinding.signContinuous.continueDay2Text.setTextColor(Color.parseColor("#36BBCB"))
                mBinding.signContinuous.continueDay3Icon.setImageResource(R.mipmap.ic_sign_coupon_selected)
                mBinding.signContinuous.continueDay3Text.text = "已签"
                mBinding.signContinuous.continueDay3Text.setTextColor(Color.parseColor("#36BBCB"))
                mBinding.signContinuous.continueDay4Icon.setImageResource(R.mipmap.ic_sign_in_selected)
                mBinding.signContinuous.continueDay4Text.text = "已签"
                mBinding.signContinuous.continueDay4Text.setTextColor(Color.parseColor("#36BBCB"))
                mBinding.signContinuous.continueDay5Icon.setImageResource(R.mipmap.ic_sign_maili_selected)
                mBinding.signContinuous.continueDay5Text.text = "已签"
                mBinding.signContinuous.continueDay5Text.setTextColor(Color.parseColor("#36BBCB"))
                mBinding.signContinuous.continueDay6Icon.setImageResource(R.mipmap.ic_sign_in_selected)
                mBinding.signContinuous.continueDay6Text.text = "已签"
                mBinding.signContinuous.continueDay6Text.setTextColor(Color.parseColor("#36BBCB"))
                mBinding.signContinuous.continueDay7Icon.setImageResource(R.mipmap.ic_sign_guide_selected)
                mBinding.signContinuous.continueDay7Text.text = "已签"
                mBinding.signContinuous.continueDay7Text.setTextColor(Color.parseColor("#36BBCB"))
                mBinding.signContinuous.oneLineIcon.setImageResource(R.color.col_btn_new)
                mBinding.signContinuous.twoLineIcon.setImageResource(R.color.col_btn_new)
                mBinding.signContinuous.threeLineIcon.setImageResource(R.color.col_btn_new)
                mBinding.signContinuous.fourLineIcon.setImageResource(R.color.col_btn_new)
                mBinding.signContinuous.fiveLineIcon.setImageResource(R.color.col_btn_new)
                mBinding.signContinuous.sixLineIcon.setImageResource(R.color.col_btn_new)
            }
        }
    }

    /** 打印错误日志 */
    private fun logError(e: Throwable) {
        e.printStackTrace()
    }

    // Marks the cumulative sign-in rewards reached for the given number of signed days.
    private fun updateSignRewards(day: Int) {
        // Six milestones at 7, 14, 30, 50, 75 and 100 total days. Each range marks every milestone
        // at or below its lower bound as obtained (selected container, _selected icon, 已获取, white
        // text) and the rest as pending (normal icon, day label, #999999). Example: 35 falls in
        // 30..49, so the 7, 14 and 30 cells read 已获取 while 50, 75 and 100 keep their labels. The
        // else branch takes 100 and above, and also any negative count.
        when (day) {
            in 0..6 -> {
                // Below 7 days nothing is obtained. Like every branch, this one sets all six
                // cells, so the row also drops marks left by a larger earlier count.
                mBinding.signTotal.llSignTotalOne.isSelected = false
                mBinding.signTotal.ivSignTotalOne.setImageResource(R.mipmap.ic_sign_total_coupon)
                mBinding.signTotal.tvSignTotalOne.text = "7天"
                mBinding.signTotal.tvSignTotalOne.setTextColor(Color.parseColor("#999999"))

                mBinding.signTotal.llSignTotalTwo.isSelected = false
                mBinding.signTotal.ivSignTotalTwo.setImageResource(R.mipmap.ic_sign_total_guide)
                mBinding.signTotal.tvSignTotalTwo.text = "14天"
                mBinding.signTotal.tvSignTotalTwo.setTextColor(Color.parseColor("#999999"))

                mBinding.signTotal.llSignTotalThree.isSelected = false
                mBinding.signTotal.ivSignTotalThree.setImageResource(R.mipmap.ic_sign_total_drug)
                mBinding.signTotal.tvSignTotalThree.text = "30天"
                mBinding.signTotal.tvSignTotalThree.setTextColor(Color.parseColor("#999999"))

                mBinding.signTotal.llSignTotalFour.isSelected = false
                mBinding.signTotal.ivSignTotalFour.setImageResource(R.mipmap.ic_sign_total_guide)
                mBinding.signTotal.tvSignTotalFour.text = "50天"
                mBinding.signTotal.tvSignTotalFour.setTextColor(Color.parseColor("#999999"))

                mBinding.signTotal.llSignTotalFive.isSelected = false
                mBinding.signTotal.ivSignTotalFive.setImageResource(R.mipmap.ic_sign_total_guide)
                mBinding.signTotal.tvSignTotalFive.text = "75天"
                mBinding.signTotal.tvSignTotalFive.setTextColor(Color.parseColor("#999999"))

                mBinding.signTotal.llSignTotalSix.isSelected = false
                mBinding.signTotal.ivSignTotalSix.setImageResource(R.mipmap.ic_sign_total_maili)
                mBinding.signTotal.tvSignTotalSix.text = "100天"
                mBinding.signTotal.tvSignTotalSix.setTextColor(Color.parseColor("#999999"))
            }
            in 7..13 -> {
                // 第七天奖励已领取
                mBinding.signTotal.llSignTotalOne.isSelected = true
                mBinding.signTotal.ivSignTotalOne.setImageResource(R.mipmap.ic_sign_total_coupon_selected)
                mBinding.signTotal.tvSignTotalOne.text = "已获取"
                mBinding.signTotal.tvSignTotalOne.setTextColor(Color.WHITE)

                mBinding.signTotal.llSignTotalTwo.isSelected = false
                mBinding.signTotal.ivSignTotalTwo.setImageResource(R.mipmap.ic_sign_total_guide)
                mBinding.signTotal.tvSignTotalTwo.text = "14天"
                mBinding.signTotal.tvSignTotalTwo.setTextColor(Color.parseColor("#999999"))

                mBinding.signTotal.llSignTotalThree.isSelected = false
                mBinding.signTotal.ivSignTotalThree.setImageResource(R.mipmap.ic_sign_total_drug)
                mBinding.signTotal.tvSignTotalThree.text = "30天"
                mBinding.signTotal.tvSignTotalThree.setTextColor(Color.parseColor("#999999"))

                mBinding.signTotal.llSignTotalFour.isSelected = false
                mBinding.signTotal.ivSignTotalFour.setImageResource(R.mipmap.ic_sign_total_guide)
                mBinding.signTotal.tvSignTotalFour.text = "50天"
                mBinding.signTotal.tvSignTotalFour.setTextColor(Color.parseColor("#999999"))

                mBinding.signTotal.llSignTotalFive.isSelected = false
                mBinding.signTotal.ivSignTotalFive.setImageResource(R.mipmap.ic_sign_total_guide)
                mBinding.signTotal.tvSignTotalFive.text = "75天"
                mBinding.signTotal.tvSignTotalFive.setTextColor(Color.parseColor("#999999"))

                mBinding.signTotal.llSignTotalSix.isSelected = false
                mBinding.signTotal.ivSignTotalSix.setImageResource(R.mipmap.ic_sign_total_maili)
                mBinding.signTotal.tvSignTotalSix.text = "100天"
                mBinding.signTotal.tvSignTotalSix.setTextColor(Color.parseColor("#999999"))
            }
            in 14..29 -> {
                // 第14天奖励已领取
                mBinding.signTotal.llSignTotalOne.isSelected = true
                mBinding.signTotal.ivSignTotalOne.setImageResource(R.mipmap.ic_sign_total_coupon_selected)
                mBinding.signTotal.tvSignTotalOne.text = "已获取"
                mBinding.signTotal.tvSignTotalOne.setTextColor(Color.WHITE)

                mBinding.signTotal.llSignTotalTwo.isSelected = true
                mBinding.signTotal.ivSignTotalTwo.setImageResource(R.mipmap.ic_sign_total_guide_selected)
                mBinding.signTotal.tvSignTotalTwo.text = "已获取"
                mBinding.signTotal.tvSignTotalTwo.setTextColor(Color.WHITE)

                mBinding.signTotal.llSignTotalThree.isSelected = false
                mBinding.signTotal.ivSignTotalThree.setImageResource(R.mipmap.ic_sign_total_drug)
                mBinding.signTotal.tvSignTotalThree.text = "30天"
                mBinding.signTotal.tvSignTotalThree.setTextColor(Color.parseColor("#999999"))

                mBinding.signTotal.llSignTotalFour.isSelected = false
                mBinding.signTotal.ivSignTotalFour.setImageResource(R.mipmap.ic_sign_total_guide)
                mBinding.signTotal.tvSignTotalFour.text = "50天"
                mBinding.signTotal.tvSignTotalFour.setTextColor(Color.parseColor("#999999"))

                mBinding.signTotal.llSignTotalFive.isSelected = false
                mBinding.signTotal.ivSignTotalFive.setImageResource(R.mipmap.ic_sign_total_guide)
                mBinding.signTotal.tvSignTotalFive.text = "75天"
                mBinding.signTotal.tvSignTotalFive.setTextColor(Color.parseColor("#999999"))

                mBinding.signTotal.llSignTotalSix.isSelected = false
                mBinding.signTotal.ivSignTotalSix.setImageResource(R.mipmap.ic_sign_total_maili)
                mBinding.signTotal.tvSignTotalSix.text = "100天"
                mBinding.signTotal.tvSignTotalSix.setTextColor(Color.parseColor("#999999"))
            }
            in 30..49 -> {
                // 第30天奖励已领取
                mBinding.signTotal.llSignTotalOne.isSelected = true
                mBinding.signTotal.ivSignTotalOne.setImageResource(R.mipmap.ic_sign_total_coupon_selected)
                mBinding.signTotal.tvSignTotalOne.text = "已获取"
                mBinding.signTotal.tvSignTotalOne.setTextColor(Color.WHITE)

                mBinding.signTotal.llSignTotalTwo.isSelected = true
                mBinding.signTotal.ivSignTotalTwo.setImageResource(R.mipmap.ic_sign_total_guide_selected)
                mBinding.signTotal.tvSignTotalTwo.text = "已获取"
                mBinding.signTotal.tvSignTotalTwo.setTextColor(Color.WHITE)

                mBinding.signTotal.llSignTotalThree.isSelected = true
                mBinding.signTotal.ivSignTotalThree.setImageResource(R.mipmap.ic_sign_total_drug_selected)
                mBinding.signTotal.tvSignTotalThree.text = "已获取"
                mBinding.signTotal.tvSignTotalThree.setTextColor(Color.WHITE)

                mBinding.signTotal.llSignTotalFour.isSelected = false
                mBinding.signTotal.ivSignTotalFour.setImageResource(R.mipmap.ic_sign_total_guide)
                mBinding.signTotal.tvSignTotalFour.text = "50天"
                mBinding.signTotal.tvSignTotalFour.setTextColor(Color.parseColor("#999999"))

                mBinding.signTotal.llSignTotalFive.isSelected = false
                mBinding.signTotal.ivSignTotalFive.setImageResource(R.mipmap.ic_sign_total_guide)
                mBinding.signTotal.tvSignTotalFive.text = "75天"
                mBinding.signTotal.tvSignTotalFive.setTextColor(Color.parseColor("#999999"))

                mBinding.signTotal.llSignTotalSix.isSelected = false
                mBinding.signTotal.ivSignTotalSix.setImageResource(R.mipmap.ic_sign_total_maili)
                mBinding.signTotal.tvSignTotalSix.text = "100天"
                mBinding.signTotal.tvSignTotalSix.setTextColor(Color.parseColor("#999999"))
            }
            in 50..74 -> {
                // 第50天奖励已领取
                mBinding.signTotal.llSignTotalOne.isSelected = true
                mBinding.signTotal.ivSignTotalOne.setImageResource(R.mipmap.ic_sign_total_coupon_selected)
                mBinding.signTotal.tvSignTotalOne.text = "已获取"
                mBinding.signTotal.tvSignTotalOne.setTextColor(Color.WHITE)

                mBinding.signTotal.llSignTotalTwo.isSelected = true
                mBinding.signTotal.ivSignTotalTwo.setImageResource(R.mipmap.ic_sign_total_guide_selected)
                mBinding.signTotal.tvSignTotalTwo.text = "已获取"
                mBinding.signTotal.tvSignTotalTwo.setTextColor(Color.WHITE)

                mBinding.signTotal.llSignTotalThree.isSelected = true
                mBinding.signTotal.ivSignTotalThree.setImageResource(R.mipmap.ic_sign_total_drug_selected)
                mBinding.signTotal.tvSignTotalThree.text = "已获取"
                mBinding.signTotal.tvSignTotalThree.setTextColor(Color.WHITE)

                mBinding.signTotal.llSignTotalFour.isSelected = true
                mBinding.signTotal.ivSignTotalFour.setImageResource(R.mipmap.ic_sign_total_guide_selected)
                mBinding.signTotal.tvSignTotalFour.text = "已获取"
                mBinding.signTotal.tvSignTotalFour.setTextColor(Color.WHITE)

                mBinding.signTotal.llSignTotalFive.isSelected = false
                mBinding.signTotal.ivSignTotalFive.setImageResource(R.mipmap.ic_sign_total_guide)
                mBinding.signTotal.tvSignTotalFive.text = "75天"
                mBinding.signTotal.tvSignTotalFive.setTextColor(Color.parseColor("#999999"))

                mBinding.signTotal.llSignTotalSix.isSelected = false
                mBinding.signTotal.ivSignTotalSix.setImageResource(R.mipmap.ic_sign_total_maili)
                mBinding.signTotal.tvSignTotalSix.text = "100天"
                mBinding.signTotal.tvSignTotalSix.setTextColor(Color.parseColor("#999999"))
            }
            in 75..99 -> {
                // 第75天奖励已领取
                mBinding.signTotal.llSignTotalOne.isSelected = true
                mBinding.signTotal.ivSignTotalOne.setImageResource(R.mipmap.ic_sign_total_coupon_selected)
                mBinding.signTotal.tvSignTotalOne.text = "已获取"
                mBinding.signTotal.tvSignTotalOne.setTextColor(Color.WHITE)

                mBinding.signTotal.llSignTotalTwo.isSelected = true
                mBinding.signTotal.ivSignTotalTwo.setImageResource(R.mipmap.ic_sign_total_guide_selected)
                mBinding.signTotal.tvSignTotalTwo.text = "已获取"
                mBinding.signTotal.tvSignTotalTwo.setTextColor(Color.WHITE)

                mBinding.signTotal.llSignTotalThree.isSelected = true
                mBinding.signTotal.ivSignTotalThree.setImageResource(R.mipmap.ic_sign_total_drug_selected)
                mBinding.signTotal.tvSignTotalThree.text = "已获取"
                mBinding.signTotal.tvSignTotalThree.setTextColor(Color.WHITE)

                mBinding.signTotal.llSignTotalFour.isSelected = true
                mBinding.signTotal.ivSignTotalFour.setImageResource(R.mipmap.ic_sign_total_guide_selected)
                mBinding.signTotal.tvSignTotalFour.text = "已获取"
                mBinding.signTotal.tvSignTotalFour.setTextColor(Color.WHITE)

                mBinding.signTotal.llSignTotalFive.isSelected = true
                mBinding.signTotal.ivSignTotalFive.setImageResource(R.mipmap.ic_sign_total_guide_selected)
                mBinding.signTotal.tvSignTotalFive.text = "已获取"
                mBinding.signTotal.tvSignTotalFive.setTextColor(Color.WHITE)

                mBinding.signTotal.llSignTotalSix.isSelected = false
                mBinding.signTotal.ivSignTotalSix.setImageResource(R.mipmap.ic_sign_total_maili)
                mBinding.signTotal.tvSignTotalSix.text = "100天"
                mBinding.signTotal.tvSignTotalSix.setTextColor(Color.parseColor("#999999"))
            }
            else -> {
                // 第100天奖励已领取（全部完成）
                mBinding.signTotal.llSignTotalOne.isSelected = true
                mBinding.signTotal.ivSignTotalOne.setImageResource(R.mipmap.ic_sign_total_coupon_selected)
                mBinding.signTotal.tvSignTotalOne.text = "已获取"
                mBinding.signTotal.tvSignTotalOne.setTextColor(Color.WHITE)

                mBinding.signTotal.llSignTotalTwo.isSelected = true
                mBinding.signTotal.ivSignTotalTwo.setImageResource(R.mipmap.ic_sign_total_guide_selected)
                mBinding.signTotal.tvSignTotalTwo.text = "已获取"
                mBinding.signTotal.tvSignTotalTwo.setTextColor(Color.WHITE)

                mBinding.signTotal.llSignTotalThree.isSelected = true
                mBinding.signTotal.ivSignTotalThree.setImageResource(R.mipmap.ic_sign_total_drug_selected)
                mBinding.signTotal.tvSignTotalThree.text = "已获取"
                mBinding.signTotal.tvSignTotalThree.setTextColor(Color.WHITE)

                mBinding.signTotal.llSignTotalFour.isSelected = true
                mBinding.signTotal.ivSignTotalFour.setImageResource(R.mipmap.ic_sign_total_guide_selected)
                mBinding.signTotal.tvSignTotalFour.text = "已获取"
                mBinding.signTotal.tvSignTotalFour.setTextColor(Color.WHITE)

                mBinding.signTotal.llSignTotalFive.isSelected = true
                mBinding.signTotal.ivSignTotalFive.setImageResource(R.mipmap.ic_sign_total_guide_selected)
                mBinding.signTotal.tvSignTotalFive.text = "已获取"
                mBinding.signTotal.tvSignTotalFive.setTextColor(Color.WHITE)

                mBinding.signTotal.llSignTotalSix.isSelected = true
                mBinding.signTotal.ivSignTotalSix.setImageResource(R.mipmap.ic_sign_total_maili_selected)
                mBinding.signTotal.tvSignTotalSix.text = "已获取"
                mBinding.signTotal.tvSignTotalSix.setTextColor(Color.WHITE)
            }
        }
    }

    /**
     * 是否显示签到成功的弹框
     */










    private var checkinJson = ""
    /**
     * Set by showCheckInSuccessDialog while checkinJson (the last raw sign-in answer, empty until
     * the first success) is still empty, and cleared by requestGuideCheckin when it shows the
     * waiting dialog.
     */
    private var isCheckInDialogPending = false
    /**
     * Main-thread handler used only for the 5-second sign-in retries, so onPause can drop all of
     * them with one call.
     */
    private val checkinRetryHandler = Handler(Looper.getMainLooper())

    /**
     * 根据获取的task渲染列表
     */
    private fun showTasks(taskBean: GuideTaskV2Bean) {
        //日常任务
        mBinding.dailyTaskLayout.visibility = View.VISIBLE
        // Daily list order: the server's daily tasks come first, and the two local tasks from
        // addDailyTasks are appended after them.
        val dailyList: ArrayList<GuideTaskV2Bean.DataListBean.TaskBean> = ArrayList()
        // A null dataList or dailyTask leaves only the local tasks in the daily list.
        taskBean.dataList?.dailyTask?.let { dailyList.addAll(it) }
        addDailyTasks(dailyList)
        dailyTaskAdapter?.updateTasks(dailyList)
        mBinding.advancedTaskLayout.visibility = View.VISIBLE
        val advancedList: ArrayList<GuideTaskV2Bean.DataListBean.TaskBean> = ArrayList()

        // Here the local tasks are added before the server's advanced tasks, so they head the
        // advanced list, the reverse of the daily order.
        addAdvancedTasks(advancedList)
        taskBean.dataList?.advancedTask?.let { advancedList.addAll(it) }
        advancedTaskAdapter?.updateTasks(advancedList)

        /**
         * 弹出签到成功弹框
         */
        isShowCheckInSuccessDialog =
            ConfigPreferences.userConfig.getBoolean("isShowCheckInSuccessDialog", false)
        // daily_task_first stays true from the resume that found a new day until the next resume
        // rewrites it, and while it holds, the success dialog is asked for on each task load
        // without clearing anything. Otherwise the dialog shows only when the
        // isShowCheckInSuccessDialog preference is set. Either path waits for requestGuideCheckin
        // when checkinJson is still empty.
        if(ConfigPreferences.userConfig.getBoolean("daily_task_first", false)){
            showCheckInSuccessDialog(mContext, checkinJson, downloadCount, cashCount, mailiCount, isVipUser)
        }else{
            if (isShowCheckInSuccessDialog) {
                // The field and the preference are both cleared before the dialog is asked for, so
                // a later task load does not repeat it.
                isShowCheckInSuccessDialog = false
                val editor: SharedPreferences.Editor = ConfigPreferences.userConfig.edit()
                editor.putBoolean("isShowCheckInSuccessDialog", false)
                editor.commit()

                showCheckInSuccessDialog(
                    mContext, checkinJson, downloadCount, cashCount, mailiCount, isVipUser
                )
            }
        }

    }

    /**
     * 获取提现券
     */
    private fun loadCashCount() {
        // Loads the cash ticket count. An answer whose error_msg is non-empty is ignored;
        // otherwise data.count becomes cashCount and its label.
        guidelineRepo.getAppResources()
            .compose(ResultTransformers.schedulerTransformer())
            .autoDispose(this)
            .subscribe(object : ApiObserver<String>() {
                @Throws(Exception::class)
                override fun onSuccess(result: String) {
                    val object1 = JSONObject(result)
                    val errMsg = object1.optString("error_msg")
                    if (!TextUtils.isEmpty(errMsg)) {
                        return
                    }
                    val data = object1.optJSONObject("data")
                    // A missing count reads as 0, so the label then shows 0 rather than keeping an
                    // older value.
                    val count = data.optInt("count", 0)
                    cashCount = count.toString()
                    mBinding.cashCount.text = cashCount
                }
            })
    }

    /**
     * 加载未使用的下载数量
     */
    private fun loadDownloadCount() {
        // Loads the unused download coupon count; resultTransformer maps the answer to a
        // CouponCountHint. Errors are swallowed, so downloadCount keeps its last value, "0" before
        // any answer.
        guidelineRepo.getCouponCountHint(AppApplication.getCurrentUserToken())
            .compose(ResultTransformers.schedulerTransformer())
            .map(ResultTransformers.resultTransformer())
            .autoDispose(this)
            .subscribe({ result: CouponCountHint ->
                downloadCount = result.count.toString()
                mBinding.downloadCount.text = downloadCount
            }) { _ ->
                //忽略错误
            }
    }

    /**
     * Loads the task list. Whatever the outcome, it sets isSignEnabled and tries to close the
     * indicator, which also needs giftDataLoaded from the sign-in answer.
     */
    private fun loadTaskV2() {
        // The indicator goes up before the request, so it covers this load and also the sign-in
        // load that onResume starts just before it.
        showBusyProgress()
        guideRepository.fetchGuideTaskV2("guide_task")
            .compose(ResultTransformers.schedulerTransformer())
            .autoDispose(this)
            .subscribe({
                    LogUtil.logInfo("签到任务中心V2", "--> getTaskV2Data success it = $it")
                    //退出登录
                    if (it.resultCode.equals("20002")) {
                        // The logout call does not return from the callback; the success check and
                        // the finishing steps below still run.
                        SearchResultUtils.logout2(AppApplication.instance)
                    }

                    //成功
                    if (it.success()) {
                        showTasks(it)
                    } else {//失败

                        LogUtil.logInfo("签到任务中心V2", "--> getTaskV2Data onApiError msg = " + it.errMsg)

                    }

                    // Reached after success and failure alike, so closing the indicator does not
                    // depend on the list rendering.
                    isSignEnabled = true
                    dismissProgressIfReady()
            }, object : ErrorHandler<Throwable>() {
                // Only showApiError is overridden; it takes the same finishing steps as the
                // success callback.
                override fun showApiError(code: Int, msg: String) {
                    LogUtil.logInfo("签到任务中心V2", "--> getTaskV2Data onApiError msg = $msg")
                    isSignEnabled = true
                    dismissProgressIfReady()
                }
            })

    }

    /**
     * 加载VIP状态
     */
    private fun loadCheckInStatus() {
        // The VIP flag from VipManager replaces the cached value read in onCreate, and only then
        // is the sign-in detail requested, because its rendering reads isVipUser. isVip arrives
        // untyped and is cast to Boolean.
        VipManager.getInstance().checkVip(
            { isVip, _ ->
                isVipUser = isVip as Boolean
                // 获取用户签到详情
                requestGuideCheckin()
            },
            this
        )
    }

    /**
     * Shows the total VIP reward days earned, requested with the user token and the app version
     * name.
     */
    private fun loadVipReward() {
        guidelineRepo.getTokenStatus(
            AppApplication.getCurrentUserToken(),
            AppUtils.getVersionName(AppApplication.instance)
        )
            .compose(ResultTransformers.schedulerTransformer())
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
            .subscribe(object : ApiObserver<String>() {
                @Throws(Exception::class)
                override fun onSuccess(result: String) {
                    val response = VipRewardDetails.getVipRewardDetailsInfo(
                        result
                    )
                    // Example: totalCount 12 shows 累计获得vip奖励12天 with 12 in #36BBCB; a null
                    // response, data or count shows 0.
                    mBinding.totalVipReward.text = Html.fromHtml(
                        "累计获得vip奖励<font color = '#36BBCB'>" + (
                                response?.data ?.totalCount ?:0) + "</font>天"
                    )
                }
            })
    }


    /**
     * Routes a task tap. Four task names are matched first and each returns; any other task opens
     * by openType, with webview going to the in-app web loader and anything else to an ACTION_VIEW
     * intent.
     */
    private fun onTaskClicked(task: GuideTaskV2Bean.DataListBean.TaskBean) {

        when (task.name) {
            "纠错说明书" -> {
                // Sends action_open_drug_home limited to this app's package and, through
                // FLAG_RECEIVER_REGISTERED_ONLY, to receivers registered at runtime; RESULT_OK is
                // then set and the page closes.
                val homeIntent = Intent("action_open_drug_home")
                homeIntent.setPackage(AppApplication.instance.packageName)
                homeIntent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY)
                mContext.sendBroadcast(homeIntent)
                setResult(Activity.RESULT_OK, Intent(mContext, MainActivity::class.java))
                finish()
                return
            }
            "获取VIP" -> {
                // Because names are matched before openType, the activity openType set on the
                // local tasks is never used for routing.
                AnalyticsEvents.trackEvent(
                    AnalyticsEvents.guideSigninVipTocompleteClick,
                    "G-签到&任务中心页-获取VIP-去完成点击"
                )
                TaskGetVIPActivity.start(this)
                return
            }
            "获取下载券" -> {
                AnalyticsEvents.trackEvent(
                    AnalyticsEvents.guideSigninDownloadTocompleteClick,
                    "G-签到&任务中心页-获取下载券-去完成点击"
                )
                TaskGetCouponActivity.start(this)
                return
            }
            "上传说明书" -> {
                AnalyticsEvents.trackEvent(
                    AnalyticsEvents.guideRewardUploadDrugClick,
                    "G-有奖任务-上传药品说明书点击"
                )
                // A missing url becomes an empty string, so the web loader still starts.
                val url = task.url ?: ""
                val quickBean = QuickBean(url)
                startActivity(Intent(this, QuickWebLoader::class.java).putExtra("bean", quickBean))
                return
            }
        }
        // Only tasks whose name matches none of the four above reach this point.
        if (task.openType == "webview") {
            val url = task.url ?: ""
            val quickBean = QuickBean(url)
            startActivity(Intent(this, QuickWebLoader::class.java).putExtra("bean", quickBean))
        } else {
            // Non-webview tasks need a url; a null or empty one only shows a toast.
            if (task.url.isNullOrEmpty()) {
                showToast("任务链接为空")
                return
            }
            // Any failure to start a viewer, such as no app handling the url, shows a toast
            // instead of leaving the exception uncaught.
            try {
                val openIntent = Intent(Intent.ACTION_VIEW, Uri.parse(task.url))
                startActivity(openIntent)
            } catch (e: Exception) {
                showToast("无法打开链接")
            }
        }
    }

    /**
     * 初始化日常任务和进阶任务列表
     */
    private fun initAdapters() {
        // Both adapters start with an empty list and send every tap to onTaskClicked; showTasks
        // fills them later.
        dailyTaskAdapter = GuideTaskAdapter(1,emptyList()) { task ->
            onTaskClicked(
                task
            )
        }
        // The adapters are attached before any data arrives, so the lists render empty until the
        // first task load.
        mBinding.dailyTaskList.adapter = dailyTaskAdapter
        advancedTaskAdapter = GuideTaskAdapter( 2,emptyList()) { task ->
            onTaskClicked(
                task
            )
        }

        mBinding.advancedTaskList.adapter = advancedTaskAdapter
    }

    private fun bindListeners(){
        // Each view of the page goes to its click handler below; the reminder box also reports
        // its checked changes.
        mBinding.signContinuous.noticeToSignCheckBox.setOnClickListener { v -> onReminderClick(v) }
        mBinding.signContinuous.noticeToSignCheckBox.setOnCheckedChangeListener { buttonView, isChecked ->
            onReminderCheckedChanged(buttonView, isChecked)
        }
        mBinding.titleLayout.appHeaderLeft.setOnClickListener { v -> onCloseClick(v) }
        mBinding.titleLayout.appHeaderRightText.setOnClickListener { v -> onShareClick(v) }
        mBinding.signContinuous.signInRulesText.setOnClickListener { v -> onSignRuleClick(v) }
        mBinding.signContinuous.buyText.setOnClickListener { v -> onVipBuyClick(v) }
        mBinding.resourceDetails.setOnClickListener { v -> onResourcesClick(v) }
        // All six cumulative reward cells open the same rules page with signTaskType 1, through
        // six handlers with identical bodies.
        mBinding.signTotal.llSignTotalOne.setOnClickListener { v -> onRuleEntryClick(v) }
        mBinding.signTotal.llSignTotalTwo.setOnClickListener { v -> onRuleIconClick(v) }
        mBinding.signTotal.llSignTotalThree.setOnClickListener { v -> onRuleBannerClick(v) }
        mBinding.signTotal.llSignTotalFour.setOnClickListener { v -> onRuleHintClick(v) }
        mBinding.signTotal.llSignTotalFive.setOnClickListener { v -> onRuleTipClick(v) }
        mBinding.signTotal.llSignTotalSix.setOnClickListener { v -> onRuleLabelClick(v) }

        // The exclusive resources entry logs its own event and opens the same coupon task page as
        // the 获取下载券 task.
        mBinding.ziyuan.setOnClickListener {
            AnalyticsEvents.trackEvent(
                "g_exclusive_resources_click",
                "G-赚下载币-专属资源点击"
            )
            TaskGetCouponActivity.start(this)
        }
    }

    /**
     * 释放数据
     */
    override fun onDestroy() {
        // Both adapters receive an empty list and are dropped, after which the ?. calls elsewhere
        // do nothing.
        if (dailyTaskAdapter != null) {
            dailyTaskAdapter!!.updateTasks(emptyList())
            dailyTaskAdapter = null
        }
        if (advancedTaskAdapter != null) {
            advancedTaskAdapter!!.updateTasks(emptyList())
            advancedTaskAdapter = null
        }

        // isInitialized guards the lateinit dialog, which exists only once
        // showOpenSignNoticeDialog has run.
        if (::openSignNoticeDialog.isInitialized) {
            openSignNoticeDialog.dismiss()
        }
        super.onDestroy()
    }

    private var status = ""



    private var isPageLoaded = false
    private var switchFlag = 0               // 1=开启签到提醒, 0=关闭签到提醒
    private var tipDialog: TipDialog? = null
    private lateinit var onBackPressedCallback: OnBackPressedCallback

    /**
     * Registers a back handler that is always enabled. Coming from a push, back reopens
     * MainActivity with CLEAR_TOP before finishing; otherwise it just finishes.
     */
    private fun initOnBackPressedCallback() {
        onBackPressedCallback = object : OnBackPressedCallback(
            true  // 默认开启返回拦截
        ) {
            override fun handleOnBackPressed() {
                if ("app_push" == fromSource) {
                    val intent = Intent(mContext, MainActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    startActivity(intent)
                }
                finish()
            }

        }
        // Passing the activity as LifecycleOwner makes the dispatcher remove the callback when the
        // activity is destroyed.
        onBackPressedDispatcher.addCallback(
            this,  // LifecycleOwner
            onBackPressedCallback
        )
    }

    private fun initRecyclerViews() {
        // Both lists scroll vertically, are not treated as fixed size, and get the same divider
        // from addRecyclerDecoration.
        mBinding.dailyTaskList.layoutManager = LinearLayoutManager(this)
        mBinding.dailyTaskList.setHasFixedSize(false)
        addRecyclerDecoration(mBinding.dailyTaskList)

        mBinding.advancedTaskList.layoutManager = LinearLayoutManager(this)
        mBinding.advancedTaskList.setHasFixedSize(false)
        addRecyclerDecoration(mBinding.advancedTaskList)
    }

    // 点击提醒开关
    @SensorsDataInstrumented
    private fun onReminderClick(view: View) {
        // Set on every tap; loadPushSwitchList clears it when the server switch is on, and the
        // close confirmation flips it.
        reminderClicked = true

        // A CompoundButton runs its checked-change listener inside performClick before this click
        // listener, so this reads the state after onReminderCheckedChanged may have reverted it.
        // Example: unchecking while isSignEnabled is true is undone there, so the box reads
        // checked here and an open event is logged.
        if (mBinding.signContinuous.noticeToSignCheckBox.isChecked) {
            val map = HashMap<String, Any>()
            map["detail"] = "open"
            AnalyticsEvents.trackEventWithParams(
                AnalyticsEvents.guideSigninRemindClick,
                "G-签到&任务中心页-签到提醒开关点击",
                map
            )
        }
        // The analytics helper records the click as the last step of each handler.
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    // 提醒开关状态变化：按需弹窗确认，否则保存并提交开关状态
    @SensorsDataInstrumented
    private fun onReminderCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        // First branch: the check is undone and the user is asked instead, through the reminder
        // dialog when notifications are on or the permission dialog when they are off. isFirstLoad
        // is cleared before the revert, so the revert's own callback, with isChecked false, is
        // handled by the branches below and not by this one.
        if (isChecked && isFirstLoad) {
            isFirstLoad = false
            mBinding.signContinuous.noticeToSignCheckBox.isChecked = false
            if (isNotificationEnabled()) {
                showSignInRemindDialog()
            } else {
                showNotificationPermissionDialog()
            }
        } else if (!isChecked && isSignEnabled) {
            // Second branch: unchecking while isSignEnabled is true is undone and a confirmation
            // is shown. The re-check fires this handler with isChecked true, which reaches the
            // last branch and sends 1. The dialog's close button later sets isSignEnabled false
            // before unchecking, so that uncheck lands in the last branch and sends 0.
            isFirstLoad = false
            mBinding.signContinuous.noticeToSignCheckBox.isChecked = true
            showCloseSignNotice()
        } else if (!ignoreSwitchChange) {
            // Last branch: it sets isSignEnabled true, so a later uncheck goes through the
            // confirmation, then stores and sends the new state.
            isSignEnabled = true
            switchFlag = if (isChecked) 1 else 0
            // setting_push_sign holds 1 or 0 in the userSetting store and is written before the
            // server request is made.
            putSharedInt("setting_push_sign", if (isChecked) 1 else 0)
            var switchKey = "sub_sign"
            if (pushSwitchList != null) {
                // The sign-in switch is entry 1 of the subscriptions, as in loadPushSwitchList;
                // its key replaces sub_sign only when non-empty.
                if (!TextUtils.isEmpty(pushSwitchList!!.dataList.subscriptions[1].switchKey)) {
                    switchKey = pushSwitchList!!.dataList.subscriptions[1].switchKey
                }
                updateRemindSwitch(switchKey, switchFlag)
            } else {
                updateRemindSwitch("sub_sign", switchFlag)
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(button)
    }

    // 签到规则点击
    @SensorsDataInstrumented
    private fun onSignRuleClick(view: View) {
        // G-签到&任务中心页-签到规则点击

        AnalyticsEvents.trackEvent(
            "guide_signin_sign_rules",
            "G-签到&任务中心页-签到规则点击"
        )

        // Opens the sign-in rules page with signTaskType 1, the same extra every rule entry on
        // this page passes.
        this.startActivity(
            Intent(this, GuideSignInRuleActivity::class.java)
                .putExtra("signTaskType", 1)
        )
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    // 推取准资源明细点击
    @SensorsDataInstrumented
    private fun onResourcesClick(view: View) {
        // G-签到&任务中心页-查看资源明细点击

        AnalyticsEvents.trackEvent(
            "guide_signin_resources",
            "G-签到&任务中心页-查看资源明细点击"
        )
        // The three counts travel as strings with the values held now, "0" for any not loaded yet.
        this.startActivity(
            Intent(this, GuidelineResourceDetailsActivity::class.java)
                .putExtra("mDownloadCount", downloadCount)
                .putExtra("mCashCount", cashCount)
                .putExtra("mMailiCount", mailiCount)
        )
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    // 分享点击
    @SensorsDataInstrumented
    private fun onShareClick(view: View) {
        // G-签到&任务中心页-分享点击

        AnalyticsEvents.trackEvent(
            "guide_signin_share",
            "G-签到&任务中心页-分享点击"
        )
        // Opens the share sheet for a fixed page link, passed as both the title link and the
        // shared url.
        showShareDialog("https://share.example/app/checkin/share?type=checkin")
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    @SensorsDataInstrumented
    private fun onRuleEntryClick(view: View) {
        // Same target and extra as onSignRuleClick but without an analytics event; the five
        // handlers below do exactly the same.
        this.startActivity(
            Intent(this, GuideSignInRuleActivity::class.java)
                .putExtra("signTaskType", 1)
        )

        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    @SensorsDataInstrumented
    private fun onRuleIconClick(view: View) {
        this.startActivity(
            Intent(this, GuideSignInRuleActivity::class.java)
                .putExtra("signTaskType", 1)
        )
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    @SensorsDataInstrumented
    private fun onRuleBannerClick(view: View) {
        this.startActivity(
            Intent(this, GuideSignInRuleActivity::class.java)
                .putExtra("signTaskType", 1)
        )
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    @SensorsDataInstrumented
    private fun onRuleHintClick(view: View) {
        this.startActivity(
            Intent(this, GuideSignInRuleActivity::class.java)
                .putExtra("signTaskType", 1)
        )
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    @SensorsDataInstrumented
    private fun onRuleTipClick(view: View) {
        this.startActivity(
            Intent(this, GuideSignInRuleActivity::class.java)
                .putExtra("signTaskType", 1)
        )
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    @SensorsDataInstrumented
    private fun onRuleLabelClick(view: View) {
        this.startActivity(
            Intent(this, GuideSignInRuleActivity::class.java)
                .putExtra("signTaskType", 1)
        )
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    // 关闭页面
    @SensorsDataInstrumented
    private fun onCloseClick(view: View) {
        // finish only schedules teardown, so the tracking call after it still runs.
        finish()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    @SensorsDataInstrumented
    private fun onVipBuyClick(view: View) {
        // G-签到&任务中心页-免费用户-去开通点击

        AnalyticsEvents.trackEvent(
            "guide_signin_free_buy",
            "G-签到&任务中心页-免费用户-去开通点击"
        )
        // Opens the VIP center with the numeric and text arguments given here; only the analytics
        // event before it is sent from this page.
        VipCenterActivity.launchWithExtras(
            this,
            0L,
            0,
            "签到任务中心",
            "VIP签到-去开通",
            "签到&任务中心"
        )
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    /**
     * The share icon is written to the cache directory only once. An existing file is kept as it
     * is, and shareIconPath always holds its path.
     */
    private fun saveShareIcon(mContext: Context) {
        // Any failure, from looking up the cache directory to writing the bitmap, is caught and
        // printed. If it happens before the path is assigned, shareIconPath stays null.
        try {
            val cacheDir = StorageDirs.getCacheDirectory().toString()
            // The path is assigned before the file is touched, so it is set even when the write
            // below fails.
            shareIconPath = "$cacheDir/ic_launcher.png"
            val file = File(shareIconPath)
            if (!file.exists()) {
                file.createNewFile()
                try {
                    val bitmap = BitmapFactory.decodeResource(
                        mContext.resources,
                        R.mipmap.share_icon_gray
                    )
                    FileOutputStream(file).use { fos ->
                        val fileType = shareIconPath!!.substring(
                            shareIconPath!!.lastIndexOf(".") + 1
                        )
                        // The format follows the extension of the fixed file name, so PNG is
                        // chosen here; PNG compression ignores the quality value 50, which matters
                        // only for JPEG.
                        val upperFileType = fileType.uppercase(Locale.getDefault())
                        if (upperFileType.contains("PNG")) {
                            bitmap.compress(Bitmap.CompressFormat.PNG, 50, fos)
                        } else {
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fos)
                        }
                        fos.flush()
                    }
                } catch (th: Throwable) {
                    // A partly written file is deleted before the error is passed on, so the next
                    // call writes it again instead of reusing the partial file.
                    file.delete()
                    throw th
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Reports whether the user allows notifications for this app, as NotificationManagerCompat
     * sees it.
     */
    fun isNotificationEnabled(): Boolean {
        val notificationManagerCompat = NotificationManagerCompat.from(this)
        return notificationManagerCompat.areNotificationsEnabled()
    }



    /**
     * Opens the system notification settings for this package; awaitingSettingsReturn is set first
     * so onResume can follow up.
     */
    private fun openNotificationSettings() {
        // 打开设置
        awaitingSettingsReturn = true
        val intents = Intent("android.settings.APP_NOTIFICATION_SETTINGS")
        // The package extra tells the settings page which app's notifications to show.
        intents.putExtra("android.provider.extra.APP_PACKAGE", packageName)
        startActivity(intents)
    }









    /**
     * 拉取推送开关列表
     * 用于判断签到提醒是否已开启
     * - 开启状态（switchFlg==1）：更新 UI，跳过提醒弹窗
     * - 未开启状态：根据用户最近一次签到时间决定是否提醒
     */
    private fun loadPushSwitchList() {
        // Timestamp in whole seconds, the same form updateRemindSwitch sends.
        val timestamp = (System.currentTimeMillis() / 1000).toString()
        switchRepository.fetchSwitchList(AppApplication.getCurrentUserid(), timestamp)
            .compose(ResultTransformers.schedulerTransformer())
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
            .subscribe(object : ApiObserver<String>() {
                override fun onSuccess(response: String) {
                    try {
                        // An empty answer, or one carrying err_msg, returns early and leaves
                        // pushSwitchList as it was.
                        if (TextUtils.isEmpty(response)) return
                        val json = JSONObject(response)
                        if (json.optString("err_msg").isNotEmpty()) {
                            LogUtil.logInfo(TAG, "--> pushTypeSwitchList onSuccess - err_msg = ${json.optString("err_msg")}")
                            return
                        }
                        // The answer is first parsed as a JSONObject, so a non-object answer ends
                        // in the JSONException catch; the object is then serialized again and
                        // parsed by Gson.
                        val switchList = Gson().fromJson<PushTypeSwitchListBean>(json.toString(), object : TypeToken<PushTypeSwitchListBean>() {}.type)
                        pushSwitchList = switchList
                        val pushTypeSwitchList = pushSwitchList
                        // Entry 1 is read as the sign-in reminder switch, the same index
                        // onReminderCheckedChanged uses for its key.
                        val signSwitch = pushTypeSwitchList?.dataList!!.subscriptions[1]
                        // When the switch is already on, the box is checked and the 60-day prompt
                        // is skipped. pushSwitchList is stored first, so if checking changes the
                        // box, the checked-change handler that follows uses the server's own key.
                        if (signSwitch.switchFlg == 1) {
                            // 已开启，更新开关UI
                            reminderClicked = false
                            mBinding.signContinuous.noticeToSignCheckBox.setChecked(true)
                            return
                        }
                        // 未开启，根据与上次记录时间的间隔决定是否刷新
                        val df = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                        val nowDateString: String = df.format(Date(System.currentTimeMillis()))
                        val userCofig = ConfigPreferences.userConfig
                        // With no stamp stored, the default is the current second, which parses
                        // back to the same instant, so diff is 0 and the prompt shows on the first
                        // visit.
                        val secondSignTime = userCofig.getString("days60_sign_task_date", nowDateString)
                        val mDate1: Date = df.parse(secondSignTime)
                        val mDate2: Date = df.parse(nowDateString)
                        LogUtil.logInfo(TAG, "eTime=$mDate2")
                        // Example: a stamp 61 days old gives diff 5,270,400,000 ms, past the
                        // 60-day limit, so the prompt shows; a stamp 10 days old gives 864,000,000
                        // ms and shows nothing. The split into days, hours, minutes and seconds
                        // below is only logged.
                        val diff = mDate2.time - mDate1.time
                        val days = diff / (1000 * 60 * 60 * 24)
                        val hours = (diff - days * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60)
                        val minutes = (diff - days * (1000 * 60 * 60 * 24) - hours * (1000 * 60 * 60)) / (1000 * 60)
                        val seconds = (diff - days * (1000 * 60 * 60 * 24) - hours * (1000 * 60 * 60) - minutes * (1000 * 60)) / 1000
                        LogUtil.logInfo(TAG, "差距(秒): ${diff / 1000}")
                        LogUtil.logInfo(TAG, "$days d $hours h $minutes m $seconds s")
                        // 间隔为 0 或不少于 60 天（86400000ms × 60天 = 5184000000ms）时刷新
                        if (diff == 0L || diff >= 5184000000L) {
                            showOpenSignNoticeDialog()
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
                // Failures are only logged; the box keeps its state and pushSwitchList keeps its
                // last value.
                override fun onError(e: Throwable) {
                    LogUtil.logInfo(TAG, "--> pushTypeSwitchList onError - e = $e")
                }
            })
    }

    /**
     * 添加每日任务：获取下载券、获取VIP
     */
    private fun addDailyTasks(dailyTasks: MutableList<GuideTaskV2Bean.DataListBean.TaskBean>) {
        // 获取下载券
        dailyTasks.add(GuideTaskV2Bean.DataListBean.TaskBean(
            -1, -1, "", "获取下载券", -1,
            "6天累计打开推送消息6次奖励下载券1张",
            0, 0, "", "", "",
            1, 0, 0, "activity", ""
        ))
        // 获取VIP
        dailyTasks.add(GuideTaskV2Bean.DataListBean.TaskBean(
            -1, -1, "", "获取VIP", -1,
            "任务进度达到100%获得指南会员1天",
            0, 0, "", "", "",
            1, 0, 0, "activity", ""
        ))
    }

    /**
     * 构建高级任务列表数据
     * 包含：上传说明书、纠错说明书
     *
     * @param advancedTasks 高级任务列表引用
     */
    private fun addAdvancedTasks(advancedTasks: MutableList<GuideTaskV2Bean.DataListBean.TaskBean>) {
        // 上传说明书
        advancedTasks.add(GuideTaskV2Bean.DataListBean.TaskBean(
            -1, -1, "", "上传说明书", -1,
            "上传说明书，审核通过后，获得10-20麦粒",
            20, 0,
            "https://drugs.app.example/native/taskIndex.do?token=${AppApplication.getCurrentUserToken()}&app_name=guide_android&version=${AppUtils.getVersionName(mContext)}",
            "", "", 1, 0,
            0, "webview", ""
        ))
        // 纠错说明书
        advancedTasks.add(GuideTaskV2Bean.DataListBean.TaskBean(
            -1, -1, "", "纠错说明书", -1,
            "奖励1麦粒", 1, 0,
            "", "",
            "", 1,
            0, 0, "activity", ""
        ))
    }

    /**
     * 保存 int 类型 SharePreference 值
     *
     * @param sharedManager 存储名称（key）
     * @param checked 存储值
     */
    private fun putSharedInt(sharedManager: String?, checked: Int) {
        // Writes to userSetting, a different store from the userConfig used elsewhere in this
        // class; commit writes synchronously.
        val editor = ConfigPreferences.userSetting.edit()
        editor.putInt(sharedManager, checked)
        editor.commit()
    }

    /**
     * 重置根布局顶部边距为 0
     */
    private fun resetRootTopMargin() {
        // Changes the root view's FrameLayout params in place without requesting a layout; it runs
        // in onCreate, before the first layout pass reads them. The cast requires the params to be
        // FrameLayout.LayoutParams.
        val lp: FrameLayout.LayoutParams = findViewById<View>(R.id.rootView).layoutParams as FrameLayout.LayoutParams
        lp.topMargin = 0
    }

    /**
     * 为 RecyclerView 添加分割线装饰
     * 规格：0.5dp 高、#F6F6F6、边距 16dp
     *
     * @param recyclerView 目标 RecyclerView
     */
    private fun addRecyclerDecoration(recyclerView: RecyclerView) {
        // toInt truncates: 0.5 dp becomes 1 px at density 3.0 (1.5) and at 2.0 (1.0), but 0 px at
        // 1.0 (0.5). The 16 dp margin is 48 px at density 3.0.
        val dividerHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.5f, resources.displayMetrics).toInt()
        val dividerColor = Color.parseColor("#F6F6F6")
        val marginPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, resources.displayMetrics).toInt()
        recyclerView.addItemDecoration(Divider(dividerColor, marginPx, dividerHeight))
    }

    /**
     * 显示签到成功弹窗（未显示时才弹出）
     *
     * @param context Activity 上下文
     * @param guideCheckinJsonString 签到成功返回的 JSON 字符串
     * @param downloadCount 下载券数量
     * @param cashCount 现金券数量
     * @param mailiCount 累计积分
     * @param isVipUser 是否为 VIP 用户
     */
    private fun showCheckInSuccessDialog(context: Context, guideCheckinJsonString: String, downloadCount: String, cashCount: String, mailiCount: String, isVipUser: Boolean) {
        // Before the check-in answer has come the dialog waits for it; requestGuideCheckin shows it.
        if (guideCheckinJsonString.isEmpty()) {
            isCheckInDialogPending = true
            return
        }
        // A new dialog is built on each call with the counts passed in, so the isShowing check
        // applies to that new instance.
        checkInSuccessDialog = GuideCheckinDialog(context, guideCheckinJsonString, downloadCount, cashCount, mailiCount, isVipUser)
        if (!checkInSuccessDialog.isShowing) {
            checkInSuccessDialog.show()
        }
    }

    /** 两项数据都就绪后关闭加载进度框 */
    private fun dismissProgressIfReady() {
        // isSignEnabled comes from the task list and giftDataLoaded from the sign-in answer;
        // whichever finishes second closes the indicator. Nothing in this class resets
        // giftDataLoaded, so on later resumes the task list alone decides.
        if (isSignEnabled && giftDataLoaded) {
            dismissBusyProgress()
        }
    }

    /** 关闭签到确认 */
    private fun showCloseSignNotice() {
        @Suppress("DEPRECATION")
        val message = Html.fromHtml(getString(R.string.notice_to_close_sign_content))
        // A new confirm dialog is built each time; its left button turns the reminder off and its
        // right button keeps it on.
        closeSignNoticeConfirmDialog = TipDialog(this)
        closeSignNoticeConfirmDialog.setTitleText(getString(R.string.notice_to_close_sign_title))
            .setMessage(message)
            .setSingleButton(false)
            .setLeftText(getString(R.string.msg_type_notice_sure_close))
            .setRightText(getString(R.string.msg_type_notice_sure_open))
            .setListener(object : TipDialog.TipDialogListener {
                override fun onNegativeClick() {
                    val additionalParams: MutableMap<String?, Any?> = HashMap()
                    additionalParams.put("detail", "close")
                    AnalyticsEvents.trackEventWithParams(AnalyticsEvents.guideSigninRemindClick, "G-签到&任务中心页-签到提醒开关点击", additionalParams)
                    // isSignEnabled goes false before the box is unchecked, so that uncheck skips
                    // this confirmation and reaches the last branch of onReminderCheckedChanged,
                    // which saves 0 and sends it. reminderClicked is flipped, not cleared.
                    isSignEnabled = false
                    reminderClicked = !reminderClicked
                    showToast(getString(R.string.notice_to_close_sign_toast))
                    closeSignNoticeConfirmDialog.dismiss()
                    mBinding.signContinuous.noticeToSignCheckBox.setChecked(false)
                }

                // Keeping the reminder leaves the box checked, as the second branch already set
                // it, and makes the next uncheck ask again.
                override fun onPositiveClick() {
                    isSignEnabled = true
                    closeSignNoticeConfirmDialog.dismiss()
                }
            })
        if (!closeSignNoticeConfirmDialog.isShowing()) {
            closeSignNoticeConfirmDialog.show()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 10001 with RESULT_OK closes this page as well; any other result is
        // passed to the base class and nothing more.
        if (requestCode == 10001 && resultCode == RESULT_OK) {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection comes before anything else, so the lateinit repositories are in place when the
        // loads start.
        AppComponentHolder.obtain().appComponent.inject(this)
        mBinding = ActivityGuidelineTaskCenterV2Binding.inflate(layoutInflater)
        setContentView(mBinding.root)

        // The cached VIP flag gives isVipUser a value until loadCheckInStatus replaces it with the
        // VipManager answer.
        isVipUser = ConfigPreferences.userConfig.getBoolean("is_guideline_vip_user", false)

        // The root's top margin is zeroed here, and shouldApplySystemBarsPadding returns false, so
        // the layout starts at the top edge.
        resetRootTopMargin()

        setHeaderTitle("签到&任务中心")
        mBinding.titleLayout.appHeaderRightText.setVisibility(View.VISIBLE)

        val bundle = intent.extras
        // Null when the intent carries no extras or no from entry, which means plain back
        // behavior.
        fromSource = bundle?.getString("from")

        initOnBackPressedCallback()

        bindListeners()

        // 初始化数据相关
        initRecyclerViews()
        initAdapters()
        // These two loads run once per creation; everything that changes between visits is
        // reloaded in onResume.
        loadPushSwitchList()
        loadVipReward()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // The toolbar home button follows the same rule as the back handler and reports the
            // item as handled.
            if ("app_push" == fromSource) {
                val intent = Intent(mContext, MainActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(intent)
            }
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        // Pending sign-in retries are dropped and both dialogs dismissed, each only when it has
        // been created.
        checkinRetryHandler.removeCallbacksAndMessages(null)
        if (::openSignNoticeDialog.isInitialized) {
            openSignNoticeDialog.dismiss()
        }
        if (::closeSignNoticeConfirmDialog.isInitialized) {
            closeSignNoticeConfirmDialog.dismiss()
        }
    }

    override fun onResume() {
        super.onResume()
        // Back from the settings page: the reminder dialog is offered only if notifications are
        // now on, and the flag is cleared either way, so the check happens once.
        if (awaitingSettingsReturn) {
            awaitingSettingsReturn = false
            if (isNotificationEnabled()) {
                showSignInRemindDialog()
            }
        }
        val today = Date(System.currentTimeMillis())
        // checkDateFirst runs before daily_task_first is read, so the flag reflects this resume.
        checkDateFirst(today)
        // On a new day the isSharedGuide and isReadVipGuide flags are reset in preferences and in
        // the matching fields; on the same day the fields are read back from preferences.
        if (ConfigPreferences.userConfig.getBoolean("daily_task_first", false)) {
            isLoading = false
            isPointsLoaded = false
            val editor = ConfigPreferences.userConfig.edit()
            editor.putBoolean("isSharedGuide", false)
            editor.putBoolean("isReadVipGuide", false)
            editor.commit()
        } else {
            isLoading = ConfigPreferences.userConfig.getBoolean("isSharedGuide", false)
            isPointsLoaded = ConfigPreferences.userConfig.getBoolean("isReadVipGuide", false)
        }
        // Binding and certification flags are reread from preferences on every resume.
        isBoundWeChat = ConfigPreferences.userConfig.getBoolean("isBindWeChat", false)
        isCertified = ConfigPreferences.userConfig.getBoolean("isCertified", false)

        // loadCheckInStatus chains into requestGuideCheckin, and loadTaskV2 shows the busy
        // indicator; the other loads only update their own labels. The repository requests are
        // tied to the lifecycle through AutoDispose.
        loadCheckInStatus()
        fetchPoints(AppApplication.getCurrentUserToken())
        loadDownloadCount()
        loadCashCount()
        loadTaskV2()
    }

    /**
     * Returns false to the base class hook, matching the zeroed root top margin set in onCreate.
     */
    override fun shouldApplySystemBarsPadding(): Boolean {
        return false
    }
}
