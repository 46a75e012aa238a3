package cn.dorvebex.guideline.activity

import app.collect.UserGoldRepository
import app.adapter4.GuideTaskAdapter
import app.analytics.AnalyticsEvents
import android.app.Activity
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.widget.CheckBox
import app.util2.AppUtils
import cn.dorvebex.android.api.GuideRepository
import cn.dorvebex.android.api.ResultTransformers
import cn.dorvebex.android.api.SwitchRepository
import cn.dorvebex.android.common.base.BaseActivity
import cn.dorvebex.guideline.AppApplication
import cn.dorvebex.guideline.model.CouponCountHint
import cn.dorvebex.guideline.model.VipRewardDetails
import cn.dorvebex.mr.model.GuideTaskV2Bean
import com.quick.jsbridge.bean.QuickBean
import com.quick.jsbridge.view.QuickWebLoader
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import app.common.prefs.ConfigPreferences
import app.binding.ActivityGuidelineTaskCenterV2Binding
import app.ui.TipDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import app.login.SearchResultUtils
import app.network.gson.ApiObserver
import app.network.gson.ErrorHandler
import org.json.JSONObject
import app.find.model.GuidelineRepo
import app.util4.LogUtil
import app.util4.UserManager
import util.autoDispose
import vipstatus.VipManager

/**
 * @Description: app 签到任务中心
 */
class GuidelineTaskCenterActivity : BaseActivity() {

    /**
     * 登陆数据
     */
    lateinit var appHelper: UserManager

    lateinit var analytics: UserGoldRepository

    private lateinit var mBinding: ActivityGuidelineTaskCenterV2Binding
    /**
     * Adapter
     */
    private var dailyTaskAdapter: GuideTaskAdapter? = null
    private var advancedTaskAdapter: GuideTaskAdapter? = null

    private var closeSignNoticeConfirmDialog: TipDialog? = null


    private var openSignNoticeDialog: TipDialog? = null


    private var isSignEnabled = false


    private var cachedToken: String? = null


    /**
     * 是否显示签到成功的弹框
     */

    private var isShowCheckInSuccessDialog = false


    /**
     * Rest服务
     */
    lateinit var collectApi: GuidelineRepo

    private var isBoundWeChat = false

    private var isVipUser = false

    private var ignoreSwitchChange = false

    lateinit var apiService: SwitchRepository

    lateinit var apiClient: GuideRepository

    private var isLoading = false
    private var isPointsLoaded = false
    private var fromSource: String? = null

    /**
     * These counts start as "0" and are passed to the check-in success dialog. If a load has not
     * finished or has failed, the dialog shows "0".
     */
    private var downloadCount = "0"
    private var mailiCount = "0"
    private var cashCount = "0"
    private var checkinJson = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = ActivityGuidelineTaskCenterV2Binding.inflate(layoutInflater)
        setContentView(mBinding.root)
        appHelper = UserManager.instance
        // 初始化并设置RecyclerView
        initAdapters()
        // 绑定监听器
        bindListeners()
    }

    override fun onResume() {
        super.onResume()
        // The reminder box is checked only when the server's code is greater than zero.
        apiService?.getSwitchStatus(appHelper!!.userToken)
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.autoDispose(this)
            ?.subscribe { result ->
                mBinding!!.layoutCheckIn.cbSignReminder.setChecked(
                    result.code > 0
                )
            }
    }

    /**
     * 根据获取的task渲染列表
     */
    private fun showTasks(taskBean: GuideTaskV2Bean) {
        //日常任务
        mBinding.dailyTaskLayout.visibility = View.VISIBLE
        // A missing dataList or dailyTask leaves the list empty, but the section is still made
        // visible and the adapter still receives the empty list.
        val dailyList: ArrayList<GuideTaskV2Bean.DataListBean.TaskBean> = ArrayList()
        taskBean.dataList?.dailyTask?.let { dailyList.addAll(it) }
        addDailyTasks(dailyList)
        dailyTaskAdapter?.updateTasks(dailyList)
        mBinding.advancedTaskLayout.visibility = View.VISIBLE
        val advancedList: ArrayList<GuideTaskV2Bean.DataListBean.TaskBean> = ArrayList()

        // The advanced list is filled in the opposite order to the daily list. addAdvancedTasks
        // runs before the server's advanced tasks are appended, while addDailyTasks runs after the
        // server's daily tasks are copied in. Swapping these calls changes the row order.
        addAdvancedTasks(advancedList)
        taskBean.dataList?.advancedTask?.let { advancedList.addAll(it) }
        advancedTaskAdapter?.updateTasks(advancedList)

        /**
         * 弹出签到成功弹框
         */
        isShowCheckInSuccessDialog =
            ConfigPreferences.userConfig.getBoolean("isShowCheckInSuccessDialog", false)
        // While daily_task_first is true, the check-in success dialog is shown on every task load
        // and no flag is cleared. Only the other branch treats isShowCheckInSuccessDialog as a
        // one-shot flag.
        if(ConfigPreferences.userConfig.getBoolean("daily_task_first", false)){
            showCheckInSuccessDialog(mContext, checkinJson, downloadCount, cashCount, mailiCount, isVipUser)
        }else{
            if (isShowCheckInSuccessDialog) {
                isShowCheckInSuccessDialog = false
                // The one-shot flag is cleared and committed synchronously before the dialog
                // opens, so a later reload shows the dialog only if something sets the flag again.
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
        collectApi.appResources
            .compose(ResultTransformers.schedulerTransformer())
            .autoDispose(this)
            .subscribe(object : ApiObserver<String>() {
                @Throws(Exception::class)
                override fun onSuccess(result: String) {
                    val object1 = JSONObject(result)
                    val errMsg = object1.optString("error_msg")
                    // A non-empty error_msg leaves cashCount and its label unchanged.
                    if (!TextUtils.isEmpty(errMsg)) {
                        return
                    }
                    val data = object1.optJSONObject("data")
                    // A missing count is treated as 0.
                    val count = data.optInt("count", 0)
                    cashCount = count.toString()
                    mBinding.tvCashCount.text = cashCount
                }
            })
    }

    /**
     * 加载未使用的下载数量
     */
    private fun loadDownloadCount() {
        collectApi.getCouponCountHint(AppApplication.getCurrentUserToken())
            .compose(ResultTransformers.schedulerTransformer())
            .map(ResultTransformers.resultTransformer())
            .autoDispose(this)
            .subscribe({ result: CouponCountHint ->
                downloadCount = result.count.toString()
                mBinding.tvDownloadCount.text = downloadCount
            }) { _ ->
                //忽略错误
            }
    }

    private fun loadTaskV2() {
        showBusyProgress()
        apiClient.fetchGuideTaskV2("guide_task")
            .compose(ResultTransformers.schedulerTransformer())
            .autoDispose(this)
            .subscribe({
                    LogUtil.logInfo("签到任务中心V2", "--> getTaskV2Data success it = $it")
                    //退出登录
                    if (it.resultCode.equals("20002")) {
                        SearchResultUtils.logout2(AppApplication.instance)
                    }

                    //成功
                    if (it.success()) {
                        showTasks(it)
                    } else {//失败

                        LogUtil.logInfo("签到任务中心V2", "--> getTaskV2Data onApiError msg = " + it.errMsg)

                    }

                    // Both the success path and the error handler set isSignEnabled and call
                    // refreshTaskCenter, so the page refreshes however the request ends.
                    isSignEnabled = true
                    refreshTaskCenter()
            }, object : ErrorHandler<Throwable>() {
                override fun showApiError(code: Int, msg: String) {
                    LogUtil.logInfo("签到任务中心V2", "--> getTaskV2Data onApiError msg = $msg")
                    isSignEnabled = true
                    refreshTaskCenter()
                }
            })

    }

    /**
     * 加载VIP状态
     */
    private fun loadCheckInStatus() {
        // The check-in details are requested only after the VIP check returns, so isVipUser is set
        // before they are used. The cast throws if the callback does not pass a Boolean.
        VipManager.getInstance().checkVip(
            { isVip, _ ->
                isVipUser = isVip as Boolean
                // 获取用户签到详情
                requestGuideCheckin()
            },
            this
        )
    }

    private fun loadVipReward() {
        collectApi.getTokenStatus(
            AppApplication.getCurrentUserToken(),
            AppUtils.getVerName(AppApplication.instance)
        )
            .compose(ResultTransformers.schedulerTransformer())
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
            .subscribe(object : ApiObserver<String>() {
                @Throws(Exception::class)
                override fun onSuccess(result: String) {
                    val response = VipRewardDetails.getVipRewardDetailsInfo(
                        result
                    )
                    // A null response or data shows 0. For example, a totalCount of 5 shows
                    // "累计获得vip奖励5天" with the 5 in color.
                    mBinding.tvVipReward.text = Html.fromHtml(
                        "累计获得vip奖励<font color = '#36BBCB'>" + (
                                response?.data ?.totalCount ?:0) + "</font>天"
                    )
                }
            })
    }


    private fun onTaskClicked(task: GuideTaskV2Bean.DataListBean.TaskBean) {

        // Tasks are matched by display name first. Each matched name handles the click and
        // returns, and only unmatched tasks fall through to openType.
        when (task.name) {
            "纠错说明书" -> {
                // The broadcast is limited to this app's package and to receivers registered at
                // runtime. The activity then finishes with RESULT_OK so the caller can react.
                val homeIntent = Intent("action_open_drug_home")
                homeIntent.setPackage(AppApplication.instance.packageName)
                homeIntent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY)
                mContext.sendBroadcast(homeIntent)
                setResult(Activity.RESULT_OK, Intent(mContext, MainActivity::class.java))
                finish()
                return
            }
            "获取VIP" -> {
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
                // A null url is passed to the web page as an empty string rather than rejected.
                val url = task.url ?: ""
                val quickBean = QuickBean(url)
                startActivity(Intent(this, QuickWebLoader::class.java).putExtra("bean", quickBean))
                return
            }
        }
        // A webview task opens in the in-app loader even with an empty url. Any other task needs a
        // non-empty url and is opened with ACTION_VIEW.
        if (task.openType == "webview") {
            val url = task.url ?: ""
            val quickBean = QuickBean(url)
            startActivity(Intent(this, QuickWebLoader::class.java).putExtra("bean", quickBean))
        } else {
            if (task.url.isNullOrEmpty()) {
                showToast("任务链接为空")
                return
            }
            // A url that no installed app can handle, or that fails to start, shows a toast
            // instead of crashing.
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
        // Both lists start empty and stay empty until showTasks fills them. Clicks in either list
        // go to onTaskClicked.
        dailyTaskAdapter = GuideTaskAdapter(1,emptyList()) { task ->
            onTaskClicked(
                task
            )
        }
        mBinding.rvDailyTask.adapter = dailyTaskAdapter
        advancedTaskAdapter = GuideTaskAdapter( 2,emptyList()) { task ->
            onTaskClicked(
                task
            )
        }

        mBinding.rvAdvancedTask.adapter = advancedTaskAdapter
    }

    private fun bindListeners(){
        // On ACTION_DOWN this marks the next checked change as user-made so the change listener
        // skips it. The click listener then asks for confirmation. Returning false keeps normal
        // touch handling, so the box still toggles and the click still fires.
        mBinding.layoutCheckIn.cbSignReminder.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                ignoreSwitchChange = true
            }
            false
        }
        mBinding.layoutCheckIn.cbSignReminder.setOnClickListener(View.OnClickListener { v ->
            val ck = v as CheckBox
            val status = ck.isChecked
            if (status) {
                NewStyleDialog.showAlertDialog(
                    getActivityContext(),
                    "确定关闭签到提醒吗？",
                    "取消",
                    "确定",
                    { _ -> },
                    { view ->
                        mBinding.layoutCheckIn.cbSignReminder.isChecked = true
                    },
                    false
                )
            } else {
                NewStyleDialog.showAlertDialog(getActivityContext(),
                    "确定开启签到提醒吗？",
                    "取消",
                    "确定",
                    { view -> },
                    { view -> mBinding.layoutCheckIn.cbSignReminder.isChecked = false },
                    false
                )
            }
        })
        // A change that follows a touch is skipped once and the flag is reset here. Any change
        // made from code, such as a dialog callback or setChecked, is not skipped and sends the
        // new state to the server.
        mBinding.layoutCheckIn.cbSignReminder.setOnCheckedChangeListener { buttonView, isChecked ->
            if (ignoreSwitchChange) {
                ignoreSwitchChange = false
                return@setOnCheckedChangeListener
            }
            analytics.addOrDeletePush(if (isChecked) 1 else 0)
            apiService.updateSwitch(
                appHelper.userToken,
                if (isChecked) 1 else 0,
                AuthUtil.authWithoutUserToken
            ).compose(ResultTransformers.schedulerTransformer())
                .autoDispose(this)
                .subscribe(object : ApiObserver<AuthorizationResponse?>() {
                    public override fun onSuccess(authorizationResponse: AuthorizationResponse?) {
                        if (isChecked) {
                            showToast("签到微信提醒已开启")
                        } else {
                            showToast("签到微信提醒已关闭")
                        }
                    }

                    // On failure the box is set back to the state it had before this change.
                    protected override fun onFailure(code: Int, msg: String?, data: JSONObject?) {
                        buttonView.isChecked = !isChecked
                        if (isChecked) {
                            showToast("签到微信提醒开启失败")
                        } else {
                            showToast("签到微信提醒关闭失败")
                        }
                    }
                })
        }
        mBinding.toolbarLayout.toolbar.setNavigationOnClickListener {
                finish()
            }
        mBinding.toolbarLayout.btnRefresh.setOnClickListener { loadTaskV2() }


        mBinding.layoutExclusiveResource.setOnClickListener {
            AnalyticsEvents.trackEvent(
                AnalyticsEvents.gExclusiveResourcesClick,
                "G-赚下载币-专属资源点击"
            )
            TaskGetCouponActivity.start(this)
        }
        mBinding.layoutCheckIn.tvActivityRule.setOnClickListener {
            AnalyticsEvents.trackEvent(
                AnalyticsEvents.guideAwardActiveRuleClick,
                "G-任务中心-签到&会员-活动规则点击"
            )
            WxLoginActivity.start(mContext)
        }
        mBinding.layoutCheckIn.tvSignRuleA.setOnClickListener(View.OnClickListener {
            AnalyticsEvents.trackEvent(AnalyticsEvents.guideSigninRuleAClick, "G-签到规则A点击")
            // Several rule links open this same sign_in_guideline page. Only some of them send an
            // analytics event first.
            val webUrl = UrlUtils.getInstance().getWebUrl("sign_in_guideline")
            val quickBean = QuickBean(webUrl)
            startActivity(
                Intent(this@GuidelineTaskCenterActivity, QuickWebLoader::class.java).putExtra(
                    "bean", quickBean
                )
            )
        })
        mBinding.layoutCheckIn.tvSignRuleDetail.setOnClickListener {
            val webUrl = UrlUtils.getInstance().getWebUrl("sign_in_guideline")
            val quickBean = QuickBean(webUrl)
            startActivity(
                Intent(this@GuidelineTaskCenterActivity, QuickWebLoader::class.java).putExtra(
                    "bean", quickBean
                )
            )
        }
        mBinding.layoutCheckIn.tvSignRuleB.setOnClickListener(View.OnClickListener {
            AnalyticsEvents.trackEvent(AnalyticsEvents.guideSigninRuleBClick, "G-签到规则B点击")
            // A non-empty fromSource is opened in place of the sign_in_guideline page.
            if (!TextUtils.isEmpty(fromSource)) {
                val quickBean = QuickBean(fromSource!!)
                startActivity(
                    Intent(
                        this@GuidelineTaskCenterActivity, QuickWebLoader::class.java
                    ).putExtra("bean", quickBean)
                )
            } else {
                val webUrl = UrlUtils.getInstance().getWebUrl("sign_in_guideline")
                val quickBean = QuickBean(webUrl)
                startActivity(
                    Intent(
                        this@GuidelineTaskCenterActivity, QuickWebLoader::class.java
                    ).putExtra("bean", quickBean)
                )
            }
        })
        mBinding.layoutCheckIn.tvSignRuleMore.setOnClickListener {
            val webUrl = UrlUtils.getInstance().getWebUrl("sign_in_guideline")
            val quickBean = QuickBean(webUrl)
            startActivity(
                Intent(this@GuidelineTaskCenterActivity, QuickWebLoader::class.java).putExtra(
                    "bean", quickBean
                )
            )
        }
        mBinding.layoutCheckIn.tvSignRuleHint.setOnClickListener {
            val webUrl = UrlUtils.getInstance().getWebUrl("sign_in_guideline")
            val quickBean = QuickBean(webUrl)
            startActivity(
                Intent(this@GuidelineTaskCenterActivity, QuickWebLoader::class.java).putExtra(
                    "bean", quickBean
                )
            )
        }
        mBinding.layoutCheckIn.tvSignRuleE.setOnClickListener(View.OnClickListener {
            AnalyticsEvents.trackEvent(
                AnalyticsEvents.guideSigninRuleEClick, "G-签到&任务中心页-签到规则E点击"
            )
            val webUrl = UrlUtils.getInstance().getWebUrl("sign_in_guideline")
            val quickBean = QuickBean(webUrl)
            startActivity(
                Intent(this@GuidelineTaskCenterActivity, QuickWebLoader::class.java).putExtra(
                    "bean", quickBean
                )
            )
        })
        mBinding.layoutCheckIn.tvVipSignRule.setOnClickListener {
            AnalyticsEvents.trackEvent(
                AnalyticsEvents.guideSigninRuleVipClick,
                "G-签到&任务中心页-VIP签到规则点击"
            )
            AppApplication.enterPayPage(
                this@GuidelineTaskCenterActivity,
                "guide_task_center_vip_item",
                "",
                ""
            )
        }
    }

    /**
     * 释放数据
     */
    override fun onDestroy() {
        // The adapters are cleared and released before super.onDestroy, so later calls to
        // showTasks through ?. do nothing.
        if (dailyTaskAdapter != null) {
            dailyTaskAdapter!!.clearTasks()
            dailyTaskAdapter = null
        }
        if (advancedTaskAdapter != null) {
            advancedTaskAdapter!!.clearTasks()
            advancedTaskAdapter = null
        }

        if (openSignNoticeDialog != null) {
            openSignNoticeDialog!!.dismiss()
            openSignNoticeDialog = null
        }
        super.onDestroy()
    }

    companion object
}
