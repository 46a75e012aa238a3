package cn.dorvebex.guideline.activity

import app.analytics.AnalyticsEvents
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.util.TypedValue
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import app.util2.AppUtils
import cn.dorvebex.android.api.GuideRepository
import cn.dorvebex.android.api.ResultTransformers
import cn.dorvebex.android.api.SwitchRepository
import cn.dorvebex.android.common.base.BaseActivity
import cn.dorvebex.guideline.AppApplication
import cn.dorvebex.guideline.android.R
import cn.dorvebex.message.bean.PushTypeSwitchListBean
import cn.dorvebex.mr.model.GuideTaskV2Bean
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import app.binding.ActivityGuidelineTaskCenterV2Binding
import app.di.AppComponentHolder
import app.collect.UserGoldRepository
import java.text.SimpleDateFormat
import java.util.Date
import app.network.gson.ApiObserver
import org.json.JSONException
import org.json.JSONObject
import app.common.prefs.ConfigPreferences
import app.find.model.GuidelineRepo
import app.util4.LogUtil
import app.util4.UserManager
import app.ui.GuideCheckinDialog
import app.ui.TipDialog

class GuidelineTaskCenterActivity : BaseActivity() {

    private lateinit var mBinding: ActivityGuidelineTaskCenterV2Binding

    lateinit var appHelper: UserManager

    lateinit var mGuidelineRepo: GuidelineRepo

    lateinit var mrRepo: GuideRepository

    lateinit var mGiftRepo: UserGoldRepository

    lateinit var pushRepo: SwitchRepository

    // 暂存参数值
    private var cachedToken: String? = null
    private var fromSource: String? = null

    // 两者都为 true 时关闭加载进度框
    private var isSignEnabled = false
    private var giftDataLoaded = false
    private var downloadCount = "0"        // 下载券数量
    private var isVipUser = false          // 是否VIP用户

    // 任务完成状态相关
    private var isBoundWeChat = false      // 微信绑定状态
    private var isCertified = false        // 认证状态
    private var isPointsLoaded = false     // 是否已阅读 VIP 指南
    private var isLoading = false          // 是否已分享指南
    private var awaitingSettingsReturn = false // 是否从系统设置页返回

    // 弹窗实例
    private lateinit var checkInSuccessDialog: GuideCheckinDialog     // 每日签到弹窗
    private lateinit var openSignNoticeDialog: TipDialog       // 开启签到提醒弹窗
    private lateinit var closeSignNoticeConfirmDialog: TipDialog // 关闭签到确认弹窗

    /**
     * 拉取推送开关列表
     * 用于判断签到提醒是否已开启
     * - 开启状态（switchFlg==1）：更新 UI，跳过提醒弹窗
     * - 未开启状态：根据用户最近一次签到时间决定是否提醒
     */
    private fun loadPushSwitchList() {
        // The request timestamp is in seconds, not milliseconds.
        val timestamp = (System.currentTimeMillis() / 1000).toString()
        pushRepo.fetchSwitchList(AppApplication.getCurrentUserid(), timestamp)
            .d(ResultTransformers.schedulerTransformer())
            .b(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
            .a(object : ApiObserver<String>() {
                override fun onSuccess(response: String) {
                    try {
                        if (TextUtils.isEmpty(response)) return
                        val json = JSONObject(response)
                        // A non-empty err_msg marks a failed reply; parsing stops here and the
                        // switch UI is left untouched.
                        if (json.optString("err_msg").isNotEmpty()) {
                            LogUtil.logInfo(TAG, "--> pushTypeSwitchList onSuccess - err_msg = ${json.optString("err_msg")}")
                            return
                        }
                        val switchList = Gson().fromJson<PushTypeSwitchListBean>(json.toString(), object : TypeToken<PushTypeSwitchListBean>() {}.type)
                        setPushTypeSwitchList(switchList)
                        val pushTypeSwitchList = getPushTypeSwitchList()
                        // Index 1 of subscriptions is read as the sign-in reminder switch, so the
                        // list must hold at least two entries.
                        val signSwitch = pushTypeSwitchList?.dataList!!.subscriptions[1]
                        if (signSwitch.switchFlg == 1) {
                            // 已开启，更新开关UI
                            setReminderClicked(false)
                            mBinding.layoutSignRemind.switchSignRemind.setChecked(true)
                            return
                        }
                        // 未开启，根据与上次记录时间的间隔决定是否刷新
                        val df = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                        val nowDateString: String = df.format(Date(System.currentTimeMillis()))
                        // The stored date is kept in the user config preferences under this key.
                        val userCofig = ConfigPreferences.userConfig
                        // With no stored date the default is the current time string, so the
                        // parsed difference is exactly 0 and the refresh below runs on a first
                        // visit.
                        val secondSignTime = userCofig.getString("days60_sign_task_date", nowDateString)
                        val mDate1: Date = df.parse(secondSignTime)
                        // Both dates go through the same second-precision format, so milliseconds
                        // are dropped and the difference is a whole number of seconds.
                        val mDate2: Date = df.parse(nowDateString)
                        LogUtil.logInfo(TAG, "eTime=$mDate2")
                        val diff = mDate2.time - mDate1.time
                        // A difference of 90061000 ms splits into 1 d, 1 h, 1 m and 1 s; these
                        // parts are only logged and play no part in the refresh check.
                        val days = diff / (1000 * 60 * 60 * 24)
                        val hours = (diff - days * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60)
                        val minutes = (diff - days * (1000 * 60 * 60 * 24) - hours * (1000 * 60 * 60)) / (1000 * 60)
                        val seconds = (diff - days * (1000 * 60 * 60 * 24) - hours * (1000 * 60 * 60) - minutes * (1000 * 60)) / 1000
                        LogUtil.logInfo(TAG, "差距(秒): ${diff / 1000}")
                        LogUtil.logInfo(TAG, "$days d $hours h $minutes m $seconds s")
                        // 间隔为 0 或不少于 60 天（86400000ms × 60天 = 5184000000ms）时刷新
                        if (diff == 0L || diff >= 5184000000L) {
                            refreshTaskData()
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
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
        val editor = ConfigPreferences.userSetting.edit()
        editor.putInt(sharedManager, checked)
        // commit() writes synchronously, so the value is on disk once this returns.
        editor.commit()
    }

    /**
     * 重置根布局顶部边距为 0
     */
    private fun resetRootTopMargin() {
        val lp: FrameLayout.LayoutParams = findViewById<View>(R.id.rootView).layoutParams as FrameLayout.LayoutParams
        // The existing params object is changed in place. This works here because it runs in
        // onCreate before the first layout pass.
        lp.topMargin = 0
    }

    /**
     * 为 RecyclerView 添加分割线装饰
     * 规格：0.5dp 高、#F6F6F6、边距 16dp
     *
     * @param recyclerView 目标 RecyclerView
     */
    private fun addRecyclerDecoration(recyclerView: RecyclerView) {
        // toInt() truncates, so 0.5dp gives 1px at density 2.0 but 0px at density 1.0.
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
    private fun showCheckInSuccessDialog(context: Context, guideCheckinJsonString: String?, downloadCount: String, cashCount: String, mailiCount: String, isVipUser: Boolean) {
        // A new dialog is built on each call and replaces the previous one held in the field.
        checkInSuccessDialog = GuideCheckinDialog(context, guideCheckinJsonString, downloadCount, cashCount, mailiCount, isVipUser)
        if (!checkInSuccessDialog.isShowing) {
            checkInSuccessDialog.show()
        }
    }

    /** 两项数据都就绪后关闭加载进度框 */
    private fun dismissProgressIfReady() {
        if (isSignEnabled && giftDataLoaded) {
            dismissBusyProgress()
        }
    }

    /** 关闭签到确认 */
    private fun showCloseSignNotice() {
        // The single-argument fromHtml is deprecated from API 24, hence the suppression.
        @Suppress("DEPRECATION")
        val message = Html.fromHtml(getString(R.string.notice_to_close_sign_content))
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
                    setPushSwitching(false)
                    isPendingSwitch = !isPendingSwitch
                    showToast(getString(R.string.notice_to_close_sign_toast))
                    closeSignNoticeConfirmDialog.dismiss()
                    mBinding.layoutSignRemind.switchSignRemind.setChecked(false)
                }

                override fun onPositiveClick() {
                    setPushSwitching(true)
                    closeSignNoticeConfirmDialog.dismiss()
                }
            })
        if (!closeSignNoticeConfirmDialog.isShowing()) {
            closeSignNoticeConfirmDialog.show()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A RESULT_OK for request 10001 closes this screen as well.
        if (requestCode == 10001 && resultCode == RESULT_OK) {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection has to come before any loader below, because the repositories are lateinit and
        // are only set by this call.
        AppComponentHolder.getInstance().getAppComponent().inject(this)
        mBinding = ActivityGuidelineTaskCenterV2Binding.inflate(layoutInflater)
        setContentView(mBinding.root)

        // The VIP flag is read before the loaders start so their callbacks see the stored value.
        isVipUser = ConfigPreferences.userConfig.getBoolean("is_guideline_vip_user", false)

        resetRootTopMargin()

        setHeaderTitle("签到&任务中心")
        mBinding.layoutHeader.headerRightView.setVisibility(View.VISIBLE)

        val bundle = intent.extras
        // Only the value "app_push" changes behaviour, in the Up handling.
        fromSource = bundle?.getString("from")

        initOnBackPressedCallback()

        bindListeners()

        // 初始化数据相关
        initRecyclerViews()
        initAdapters()
        loadPushSwitchList()
        loadVipReward()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // A screen opened from a push relaunches MainActivity with CLEAR_TOP before finishing,
            // so Up lands on the main screen instead of leaving the task.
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
        // The dialogs are built only when first shown; the lateinit check keeps onPause from
        // throwing before that.
        if (::openSignNoticeDialog.isInitialized) {
            openSignNoticeDialog.dismiss()
        }
        if (::closeSignNoticeConfirmDialog.isInitialized) {
            closeSignNoticeConfirmDialog.dismiss()
        }
    }

    override fun onResume() {
        super.onResume()
        // The flag is cleared before the check so a return from the settings page is handled only
        // once.
        if (awaitingSettingsReturn) {
            awaitingSettingsReturn = false
            if (isNotificationEnabled()) {
                showSignInRemindDialog()
            }
        }
        val today = Date(System.currentTimeMillis())
        // checkDateFirst runs before daily_task_first is read. When that flag is set, the share
        // and VIP-guide states are reset both in memory and in preferences. Otherwise they are
        // restored from preferences.
        checkDateFirst(today)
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
        isBoundWeChat = ConfigPreferences.userConfig.getBoolean("isBindWeChat", false)
        isCertified = ConfigPreferences.userConfig.getBoolean("isCertified", false)

        // Every data load runs on each resume, so task states refresh after returning from another
        // screen.
        loadCheckInStatus()
        fetchPoints(AppApplication.getCurrentUserToken())
        loadDownloadCount()
        loadCashCount()
        loadTaskV2()
    }

    override fun shouldApplySystemBarsPadding(): Boolean {
        return false
    }

    companion object {
        private const val TAG = "签到任务中心V2"
    }
}
